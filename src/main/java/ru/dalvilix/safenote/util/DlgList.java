/*
 * Shows a list of items in a cancellable dialog and reports either the tapped index or a Cancel
 * press to one listener. A listener exception is logged, and the dialog still closes. Back press
 * or an outside tap closes it with no callback.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DlgList {

	private static final String TAG = DlgList.class.getSimpleName();

	/**
	 * The title is set only when non-empty. `l` must be non-null, since both handlers call it.
	 */
	public static void show(Activity act, String dialogTitle, String[] items,
			final IResult l) {

		AlertDialog.Builder builder = new AlertDialog.Builder(act);

		DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					// `item` is the zero-based index into `items`.
					l.onItemClick(item);
				} catch (Exception ex) {
					Log.e(TAG, ex);
				}
				dialog.cancel();

			}
		};
		builder.setItems(items, l1);

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				try {
					l.onBnCancel();
				} catch (Exception ex) {
					Log.e(TAG, ex);
				}
				dialog.dismiss();
			}
		});

		if (!StringUtil.isNullOrEmpty(dialogTitle))
			builder.setTitle(dialogTitle);
		builder.setCancelable(true);
		builder.show();
	}

	public interface IResult {
		void onItemClick(int item);

		void onBnCancel();
	}

}
