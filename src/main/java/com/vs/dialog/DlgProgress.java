/*
 * Wraps a plain Dialog showing an indeterminate progress bar and optional text, with no title bar,
 * a transparent window background and no cancel by the user. The public shown flag lets show() and
 * cancel() be called repeatedly without showing or cancelling twice.
 */
package com.vs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog without title bar.
 */
public class DlgProgress {

    Dialog dialog;
    public boolean shown;

    public DlgProgress(Context context, String message) {
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);

        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Drawable d = ((ProgressBar)dialog.findViewById(R.id.progress)).getIndeterminateDrawable();
        XDrawableCompat.setColorFilter(d, Color.parseColor("#66ffffff"));

        TextView messageView = dialog.findViewById(R.id.progress_text_1);
        // A null message hides the text view with GONE, so it takes no space in the layout.
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        dialog.setCancelable(false);
    }

    public void show() {
        if (!shown)
            dialog.show();
        shown = true;
    }

    public void cancel() {
        if (shown)
            dialog.cancel();
        shown = false;
    }

    /**
     * Returns root layout of progress dialog.
     */
    public View getView(){
        return dialog.findViewById(R.id.root);
    }
}
