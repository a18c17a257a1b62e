/*
 * One-button message dialogs. Both `show` overloads pass straight to `DlgOkNo.show`.
 * `showPlainText` with a listener builds its own non-cancellable dialog, whose OK button calls the
 * optional listener with true and then cancels.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import ru.dalvilix.safenote.R;

public class DlgOk {
	private static final String TAG = DlgOk.class.getSimpleName();

	/**
	 * Delegates to `DlgOkNo.showPlainText` with no listener, not to the overload below.
	 */
	public static void showPlainText(Activity activity,
			String msg) {
		DlgOkNo.showPlainText(activity, msg, null);
	}

	public static void showPlainText(Activity activity,
			String msg, final DlgOkNo.IResult l) {

		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setMessage(msg);

		// Back press and outside taps are ignored, so only OK closes the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// `l` may be null. If it throws, this cancel is skipped and the error
							// is logged; catching `Throwable` covers Errors too.
							if (l != null)
								l.onBnOkNoClick(true);
							dialog.cancel();
						} catch (Throwable ex) {
							Log.e(TAG, ex);
						}
					}
				});

		builder.create().show();
	}

	public static void show(Activity activity, String msg) {
		DlgOkNo.show(activity, msg, null);
	}

	public static void show(Activity activity, String msg,
			final DlgOkNo.IResult l) {
		DlgOkNo.show(activity, msg, l);
	}

}
