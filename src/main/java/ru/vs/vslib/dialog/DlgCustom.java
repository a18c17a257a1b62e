/*
 * Inflates a layout, lets an optional callback set up its views, wraps the view in an AlertDialog
 * and shows that dialog when asked.
 */
package ru.vs.vslib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class DlgCustom {

    public interface IInit
    {
        void init(View view);
    }

    protected View view;
    protected AlertDialog dialog;

    public DlgCustom(Activity activity, int layoutId, IInit init)
    {
        view = activity.getLayoutInflater().inflate(layoutId, null);
        // Runs before the builder receives the view.
        if(init != null)
            init.init(view);
        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
    }

    public void show() {
        if(dialog != null)
            dialog.show();
    }

}
