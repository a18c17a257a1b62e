/*
 * Inflates a layout and lets the caller wire up its views through init before the alert dialog is
 * built around it; show then displays it.
 */
package com.vs.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class DlgCustom {

    protected AlertDialog dialog;
    protected View view;

    public DlgCustom(Activity activity, int layout, IInit init) {
        view = activity.getLayoutInflater().inflate(layout, null);

        if (init != null) init.init(view);

        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public interface IInit {
        void init(View view);
    }
}
