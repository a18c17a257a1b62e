/*
 * Single-choice list dialog that preselects one item and reports a tapped index at once, with no
 * separate OK button. Cancel reports false with the index that was passed in.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DlgListRadio {
	private static final String TAG = DlgListRadio.class.getSimpleName();

	/**
	 * `selectedItem` of -1 leaves no item checked, as `AlertDialog` defines for single-choice
	 * lists.
	 */
	public void show(Activity activity, String dialogTitle, String[] items,
			int selectedItem, final IResult l) {

		final DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					// Tapping a single-choice item does not close the dialog by itself. It closes
					// only when the listener returns normally; an exception is logged and leaves
					// it open.
					l.onBnOkCancel(true, item);
					dialog.cancel();
				} catch (Exception ex) {
					Log.e(TAG, ex);
				}

			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setSingleChoiceItems(items, selectedItem, l1);

		if (!StringUtil.isNullOrEmpty(dialogTitle))
			builder.setTitle(dialogTitle);

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						try {
							// Reports the starting selection, since any tap has already been
							// reported and closed the dialog.
							l.onBnOkCancel(false,selectedItem);
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}
						dialog.dismiss();
					}
				});

		builder.setCancelable(true);
		builder.show();

	}

	public interface IResult {
		void onBnOkCancel(boolean ok, int position) throws Exception;
	}

}
