/*
 * Builds an error dialog whose message is a localized intro line, a blank line, and then the given
 * text. It offers two ways out. The first button runs an optional callback. The second opens a
 * mail composer with the error text as the body and a version and device summary as the subject.
 * `getDeviceName` and `email` serve that second button and are public for other callers. Each
 * button prints any exception it hits and then still cancels the dialog.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import ru.vs.vslib.R;

public class DlgError {
	private static final String TAG = DlgError.class.getSimpleName();

	/**
	 * `ok` may be null. Only the first button runs it, and the title and message texts come from
	 * the vslib resources.
	 */
	public static void show(final Activity activity, final String msg,
			final ICallback ok) {

		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);

		String title = activity.getString(R.string.error);
		builder.setTitle(title);

		String s = activity.getString(R.string.error_start_message)
				+ "\n\n" + msg;
		builder.setMessage(s);

		// Back press and taps outside are ignored, so the user has to pick one of the two buttons
		// to close the dialog.
		builder.setCancelable(false);

		builder.setPositiveButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							if (ok != null)
								ok.exec();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						dialog.cancel();
					}
				});

		builder.setNegativeButton(R.string.send_to_developer,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {

							PackageInfo pInfo = activity.getPackageManager()
									.getPackageInfo(activity.getPackageName(),
											0);

							// The subject joins four values with " - ". For example, version code
							// 12 on Android 13 (API 33) gives "12 - <device name> - 13 - 33".
							String comment = String.valueOf(pInfo.versionCode)
									+ " - " + getDeviceName() + " - "
									+ Build.VERSION.RELEASE + " - "
									+ Build.VERSION.SDK_INT;
							// The error text passed to `show` becomes the mail body. If no app
							// accepts the intent, the exception is caught above and the dialog
							// still closes.
							email(activity, new String[] { "developer@mail.example" },
									comment,
									msg);

						} catch (Exception e) {
							e.printStackTrace();
						}

						dialog.cancel();
					}
				});

		// Display the alert dialog
		builder.create().show();
	}

	public static void email(Context context, String[] emailAddresses,
			String subject, String text) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// Setting a mail-message MIME type makes the system offer apps that handle mail.
		emailIntent.setType("message/rfc822");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(emailIntent);
	}

	/**
	 * Avoids repeating the maker when the model already starts with it. Manufacturer "Foo" with
	 * model "Foo 7" gives "Foo 7", and with model "X1" gives "Foo X1". The prefix check is
	 * case-sensitive.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * Run by the first button of `show`. It takes and returns nothing.
	 */
	public interface ICallback {
		void exec();
	}
}
