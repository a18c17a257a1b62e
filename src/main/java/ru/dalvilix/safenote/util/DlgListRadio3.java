/*
 * Radio-style list dialog built from a `ListView` and `ListRadioAdapter`. The adapter gets its
 * items through a callback and reports taps back. A tap dismisses the dialog and then reports that
 * position as OK. Cancel reports false with the starting position. The `dialog` and `mSelectedPos`
 * fields are overwritten by each `show`, so one instance tracks only its latest dialog.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import ru.dalvilix.safenote.adapter.ListRadioAdapter;

public class DlgListRadio3 {
	private static final String TAG = DlgListRadio3.class.getSimpleName();

	/**
	 * Assigned at the end of `show`. The item callback reads it, and taps can only arrive once the
	 * dialog is showing.
	 */
	private AlertDialog dialog;
	/**
	 * Set only at the start of `show`, so Cancel always reports the initial selection.
	 */
	private int mSelectedPos;

	public void show(Activity activity, String dialogTitle, final String[] items,
			int selectedItem, final IResult result) {

		mSelectedPos = selectedItem;

		ListView lv = new ListView(activity);

		ListRadioAdapter adapter = new ListRadioAdapter(activity,
				selectedItem, new ListRadioAdapter.Callbacks_ListRadioAdapter() {

					@Override
					public void onItemClick(int position) {
						try {
							// Dismissing before reporting means the dialog closes even if the
							// listener throws.
							dialog.dismiss();
							result.onBnOkCancel(true, position);
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}
					}

					@Override
					public String[] getItems() {
						return items;
					}
				});
		lv.setAdapter(adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(lv);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					result.onBnOkCancel(false, mSelectedPos);
				} catch (Exception ex) {
					Log.e(TAG, ex);
				}
				dialog.dismiss();
			}
		});

		builder.setCancelable(true);

		if (!StringUtil.isNullOrEmpty(dialogTitle))
			builder.setTitle(dialogTitle);
		builder.setCancelable(true);
		dialog = builder.create();
		dialog.show();

	}


	public interface IResult {
		void onBnOkCancel(boolean ok, int position) throws Exception;
	}

}
