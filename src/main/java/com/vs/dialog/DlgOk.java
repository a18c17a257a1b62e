/*
 * Builds and shows a non-cancelable AppCompat alert with an optional single OK button. Fluent
 * setters either write straight into the shared AlertDialog.Builder (title, icon, message,
 * cancelable) or store values that show() reads later (button label, callback, button visibility),
 * so every setter must come before show(). On the OK click the callback runs and then the dialog
 * is cancelled; any throwable is only logged.
 */
package com.vs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

public class DlgOk {
    private static final String TAG = DlgOk.class.getSimpleName();
    private AlertDialog.Builder builder;
    private Context context;
    private ICallback ok;
    private boolean okShow;
    private String okBnName;

    /**
     * Cancelable starts false, so unless cancelable(true) is called, back press and outside taps
     * do not close the dialog.
     */
    public DlgOk (Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        okShow = true;
    }

    /**
     * With false and the default non-cancelable state, the dialog has no button and nothing in
     * this class can close it.
     */
    public DlgOk setShowOkButton(boolean flag) {
        okShow = flag;
        return this;
    }

    public DlgOk ok( ICallback ok ) {
        this.ok = ok;
        return this;
    }

    public DlgOk title(String title) {
        builder.setTitle(title);
        return this;
    }

    public DlgOk title(int id) {
        builder.setTitle(id);
        return this;
    }

    public DlgOk icon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgOk icon(int id) {
        builder.setIcon(id);
        return this;
    }

    public DlgOk message(CharSequence msg) {
        builder.setMessage(msg);
        return this;
    }

    public DlgOk message(int id) {
        builder.setMessage(id);
        return this;
    }

    public DlgOk cancelable(boolean on) {
        builder.setCancelable(on);
        return this;
    }

    public DlgOk okBnName(String name) {
        okBnName = name;
        return this;
    }

    public DlgOk okBnName(int id) {
        okBnName = context.getString(id);
        return this;
    }

    //--- Helpers ---

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * A null or empty okBnName falls back to the platform OK string. The callback is skipped when
     * unset; if it throws, dialog.cancel() is skipped and the throwable goes only to the log.
     */
    public void show() {
        if (okShow)
            builder.setPositiveButton(
                    isNullOrEmpty(okBnName) ? context.getString(android.R.string.ok) : okBnName,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (ok != null)
                                    ok.exec();
                                dialog.cancel();
                            } catch (Throwable t) {
                                Log.e(TAG, "PositiveButton click: ", t);
                            }
                        }
                    }
            );

        builder.create().show();
    }

    public interface ICallback {
        void exec() throws Exception;
    }

}
