/*
 * Shows a framework AlertDialog with an inflated password field and checks what the user types
 * against a password fixed at construction. Setters store callbacks and labels or write into the
 * shared builder, and show() attaches the view and wires both buttons. The positive button
 * compares the text: a match runs _true, otherwise _false if set. The negative button runs _cancel
 * if set, then cancels. Throwables from either path are logged and handed to the error callback
 * given to the constructor.
 */
package com.vs.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * Dialog asking to confirm a known password
 */
public class DlgPassConfirm {
    private static final String TAG = DlgPassConfirm.class.getSimpleName();
    private AlertDialog.Builder builder;
    private ICallback _true;
    private ICallback _false;
    private String okPass;
    private ICallback _cancel;
    private String okBnName;
    private String noBnName;
    private ICallbackError error;
    protected View view;

    /**
     * The layout is inflated with no parent, so the view is attached only when show() sets it on
     * the builder. The expected password and the error handler are fixed here, and no setter
     * changes them later.
     */
    public DlgPassConfirm (Activity activity, String okPassword, ICallbackError error) {
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_pass_confirm, null);
        builder = new AlertDialog.Builder(activity);
        this.okPass = okPassword;
        this.error = error;
    }

    public DlgPassConfirm _false( ICallback _false ) {
        this._false = _false;
        return this;
    }

    public DlgPassConfirm _true( ICallback _true ) {
        this._true = _true;
        return this;
    }

    public DlgPassConfirm _cancel( ICallback _cancel ) {
        this._cancel = _cancel;
        return this;
    }

    public DlgPassConfirm title(String title) {
        builder.setTitle(title);
        return this;
    }

    public DlgPassConfirm title(int id) {
        builder.setTitle(id);
        return this;
    }

    public DlgPassConfirm icon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgPassConfirm icon(int id) {
        builder.setIcon(id);
        return this;
    }

    public DlgPassConfirm message(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public DlgPassConfirm cancelable(boolean on) {
        builder.setCancelable(on);
        return this;
    }

    public DlgPassConfirm okBnName(String name) {
        okBnName = name;
        return this;
    }

    public DlgPassConfirm okBnName(int id) {
        okBnName = builder.getContext().getString(id);
        return this;
    }

    public DlgPassConfirm noBnName(String name) {
        noBnName = name;
        return this;
    }

    public DlgPassConfirm noBnName(int id) {
        noBnName = builder.getContext().getString(id);
        return this;
    }

    //--- Helpers ---

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Setters called after show() do not change the dialog already on screen, since it was built
     * from the builder's state at this point.
     */
    public void show() {
        builder.setView(view);

        // Because this listener is set through the builder, AlertDialog dismisses the dialog after
        // it returns, so a wrong password closes the dialog instead of letting the user retry.
        builder.setPositiveButton(
                isNullOrEmpty(okBnName) ?  builder.getContext().getString(android.R.string.yes) : okBnName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The comparison uses String.equals, so it is case-sensitive with no
                            // trimming: an expected 1234 and a typed ' 1234' count as a mismatch
                            // and run _false.
                            String value = ((EditText)view.findViewById(R.id.vEdit)).getText().toString();
                            if (okPass.equals(value))
                                _true.exec();
                            else if (_false != null)
                                _false.exec();
                        } catch (Throwable t) {
                            Log.e(TAG, "PositiveButton click: ", t);
                            error.exec(t);
                        }
                    }
                }
        );
        builder.setNegativeButton(
                isNullOrEmpty(noBnName)
                        ? builder.getContext().getString(android.R.string.cancel)
                        : noBnName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (_cancel != null)
                                _cancel.exec();
                            dialog.cancel();
                        } catch (Throwable t) {
                            Log.e(TAG, "NegativeButton click: ", t);
                            error.exec(t);
                        }
                    }
                }
        );
        builder.create();
        builder.show();
    }

    //--- Interfaces ---

    public interface ICallback {
        void exec() throws Exception;
    }

    public interface ICallbackError {
        void exec(Throwable t);
    }

}
