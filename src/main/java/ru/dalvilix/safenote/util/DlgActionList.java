/*
 * Shows a list of actions in a dialog that is built by chained calls. The constructor prepares a
 * cancelable builder, title and items set the title and the action list and return the same
 * object, and show builds the list view and dialog. Tapping a row runs that action's performAction
 * and then cancels the dialog.
 */
package ru.dalvilix.safenote.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.List;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.adapter.ListActionAdapter;
import ru.dalvilix.safenote.util.action.BaseAction;

public class DlgActionList {
    private Context context;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;

    public DlgActionList(Context context) {
	this.context = context;

	builder = new AlertDialog.Builder(context);

	builder.setCancelable(true);
    }

    public DlgActionList title(String title) {
	builder.setTitle(title);
	return this;
    }

    public DlgActionList title(int resid) {
	builder.setTitle(resid);
	return this;
    }

    /**
     * Must be set through items before show, because the adapter and the row handler both read it.
     */
    private List<BaseAction> items;

    public DlgActionList items(List<BaseAction> actions) {
	items = actions;
	return this;
    }

    public void show() {
	ListView list = new ListView(context);
	ListActionAdapter adapter = new ListActionAdapter(
		R.layout.dlg_list_action, R.layout.row_action, context, items,
		new ListActionAdapter.ListActionAdapter_Callbacks() {
		    @Override
		    public void onItemClick(int position) {
			items.get(position).performAction();
			// show assigns dialog before displaying it, so a row tap can close it here.
			dialog.cancel();
		    }

		    @Override
		    public void onBnCancel() {
		    }
		});
	list.setAdapter(adapter);

	builder.setView(list);
	// Cancel closes the dialog without running any action.
	builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	    }
	});

	dialog = builder.create();
	dialog.show();
    }
}
