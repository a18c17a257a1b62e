/*
 * Builds and shows a non-cancelable AppCompat alert with a positive and a negative button. Setters
 * store callbacks and labels or write into the shared builder, and show() wires both buttons from
 * those stored values, so setters must come before show(). Each button runs its callback when set
 * and then cancels the dialog; a throwing callback skips that cancel.
 */
package com.vs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog Yes No
 */
public class DlgYesNo {
    private static final String TAG = DlgYesNo.class.getSimpleName();
    private AlertDialog.Builder builder;
    private Context context;
    private ICallback ok;
    private ICallback no;
    private ICallbackError error;
    private String okBnName;
    private String noBnName;

    /**
     * Cancelable starts false, so the user can leave only through a button unless cancelable(true)
     * is called.
     */
    public DlgYesNo (Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
    }

    public DlgYesNo ok( ICallback ok ) {
        this.ok = ok;
        return this;
    }

    public DlgYesNo no( ICallback no ) {
        this.no = no;
        return this;
    }

    public DlgYesNo error( ICallbackError error ) {
        this.error = error;
        return this;
    }

    public DlgYesNo title(String title) {
        builder.setTitle(title);
        return this;
    }

    public DlgYesNo title(int id) {
        builder.setTitle(id);
        return this;
    }

    public DlgYesNo icon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgYesNo icon(int id) {
        builder.setIcon(id);
        return this;
    }

    public DlgYesNo message(CharSequence msg) {
        builder.setMessage(msg);
        return this;
    }

    public DlgYesNo message(int id) {
        builder.setMessage(id);
        return this;
    }

    public DlgYesNo cancelable(boolean on) {
        builder.setCancelable(on);
        return this;
    }

    public DlgYesNo okBnName(String name) {
        okBnName = name;
        return this;
    }

    public DlgYesNo okBnName(int id) {
        okBnName = builder.getContext().getString(id);
        return this;
    }

    public DlgYesNo noBnName(String name) {
        noBnName = name;
        return this;
    }

    public DlgYesNo noBnName(int id) {
        noBnName = builder.getContext().getString(id);
        return this;
    }

    //--- Helpers ---

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Null or empty labels fall back to the platform Cancel and Yes strings. Button placement
     * follows the positive or negative role, not the order of these two calls.
     */
    public void show() {
        builder.setNegativeButton(
                isNullOrEmpty(noBnName) ? context.getString(android.R.string.cancel) : noBnName,
                new DialogInterface.OnClickListener() {
                    // Both callbacks are optional: with neither set, each button just cancels the
                    // dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (no != null)
                                no.exec();
                            // cancel() rather than dismiss() also fires a cancel listener on the
                            // dialog, though the builder here sets none.
                            dialog.cancel();
                        } catch (Throwable t) {
                            // A throwable is logged, as in DlgOk and the password dialogs, and
                            // reaches a set error callback.
                            Log.e(TAG, "NegativeButton click: ", t);
                            if (error != null)
                                error.exec(t);
                        }
                    }
                }
        );

        builder.setPositiveButton(
                isNullOrEmpty(okBnName) ? context.getString(android.R.string.yes) : okBnName,
                new DialogInterface.OnClickListener() {
                    // Because this listener comes from the builder, AlertDialog also closes the
                    // dialog after it returns, so a throwing ok callback does not keep the dialog
                    // open.
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (ok != null)
                                ok.exec();
                            dialog.cancel();
                        } catch (Throwable t) {
                            Log.e(TAG, "PositiveButton click: ", t);
                            if (error != null)
                                error.exec(t);
                        }
                    }
                }
        );

        builder.create().show();
    }

    //--- Interfaces ---

    public interface ICallback {
        void exec() throws Exception;
    }

    public interface ICallbackError {
        void exec(Throwable t);
    }

}
