/*
 * Shows the actions returned by a subclass's getActions in a list dialog and runs the one the user
 * picks. performAction builds the list from each action's getName in array order, so a position in
 * the list maps to the same array index. Tapping an item closes the dialog and calls that action's
 * performAction with no arguments. The cancel button or the back key close the dialog without
 * running anything.
 */
package ru.dalvilix.safenote.util.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseShowMenuAction implements Action {

	private String title;
	protected Context context;

	protected BaseShowMenuAction(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	@Override
	public CharSequence getName() {
		return title;
	}

	@Override
	public int getIcon() {
		return 0xFFFFFFFF;
	}

	@Override
	public void performAction(Object... args) {

		// The array is captured as final so the click listener indexes the same instances that
		// supplied the names.
		final Action[] actions = getActions();

		CharSequence[] aNames = new CharSequence[actions.length];

		for (int i = 0; i < aNames.length; i++) {
			aNames[i] = actions[i].getName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(aNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				// The menu dialog is closed before the chosen action runs, so a dialog opened by
				// that action does not appear on top of this one.
				dialog.cancel();
				actions[which].performAction();
			}
		})
		.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		})
		.setCancelable(true);

		// With a null title the dialog shows only the list.
		if (title != null) {
			builder.setTitle(title);
		}

		// create alert dialog
		AlertDialog alertDialog = builder.create();

		// show it
		alertDialog.show();

	}

	/**
	 * Called on every performAction, so the menu lists the actions as they are when it opens.
	 */
	protected abstract Action[] getActions();

}
