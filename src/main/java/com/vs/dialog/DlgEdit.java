/*
 * Shows a one-field text dialog and hands the entered text to an ok callback. Anything that
 * callback throws is routed to an error callback instead of escaping the click handler.
 */
package com.vs.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DlgEdit {

    public static void show(Activity context,
                            String title,
                            String label,
                            String edit,
                            Boolean readOnly,
                            final IOk ok,
                            final IError error,
                            DialogInterface.OnClickListener no) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText vEditText = new EditText(context);

        vEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // A null or empty label or title is simply left off the dialog.
        if (label != null && !label.isEmpty()) alert.setMessage(label);

        alert.setView(vEditText);

        if (title != null && !title.isEmpty()) alert.setTitle(title);

        if (edit != null) vEditText.setText(edit);
        // A null readOnly leaves the field in its default enabled state.
        if (readOnly != null) vEditText.setEnabled(!readOnly);

        alert.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
            try {
                ok.ok(vEditText.getText().toString());
            } catch (Throwable e) {
                error.error(e);
            }
        });

        // Without a no listener the dialog has no cancel button.
        if (no != null) alert.setNegativeButton(android.R.string.cancel, no);

        alert.show();

        // The listener is attached after show and before requestFocus, so the focus request fires
        // it. Posting defers the keyboard request until the view's pending work has run.
        vEditText.setOnFocusChangeListener((v, hasFocus) -> vEditText.post(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(vEditText, InputMethodManager.SHOW_IMPLICIT);
        }));

        vEditText.requestFocus();
    }

    public interface IOk {
        void ok(String newEdit) throws Throwable;
    }

    public interface IError {
        void error(Throwable e);
    }
}
