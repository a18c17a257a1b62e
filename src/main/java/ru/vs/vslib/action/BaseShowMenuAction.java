/*
 * Shows a dialog that lists the names of the actions a subclass returns and performs the one
 * tapped. performAction calls getActions once and builds the labels in the same order, so the
 * clicked index selects the matching action. The title is also the action's name.
 */
package ru.vs.vslib.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseShowMenuAction implements Action {
  protected Context context;
  private String title;

  protected BaseShowMenuAction(Context ctx, String title) {
    this.context = ctx;
    this.title = title;
  }

  @Override
  public CharSequence getName() {
    return title;
  }

  protected abstract Action[] getActions();

  @Override
  public int getIcon() {
    // Returns -1, whereas BaseAction returns 0 for no icon.
    return -1;
  }

  @Override
  public void performAction(Object... params) {
    // Final so that the click listener below uses the same array the labels were built from.
    final Action[] actions = getActions();
    CharSequence[] charSequences = new CharSequence[actions.length];
    for (int i = 0; i < charSequences.length; ++i) {
      charSequences[i] = actions[i].getName();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(
      charSequences,
      new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The chosen action runs with no parameters, after the menu dialog has been cancelled.
        actions[which].performAction();
      }
    })
      .setNegativeButton(context.getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    // With a null title the dialog shows only the list and the Cancel button.
    if (title != null) {
      builder.setTitle(title);
    }
    // Cancelable, so the back key or an outside tap closes the menu without running any action.
    AlertDialog a = builder.setCancelable(true).create();
    a.show();
  }
}
