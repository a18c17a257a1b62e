/*
 * Builds a text-entry dialog around an EditText. Chained setters either store callbacks and button
 * labels or pass title, icon, message and cancel flag straight to a shared AlertDialog.Builder. No
 * button exists until show() adds both buttons with the stored labels and then creates and
 * displays the dialog. Each button hands the field's current text to its callback, and anything
 * that callback throws goes to the error callback if one is set.
 */
package ru.vs.vslib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

public class DlgEdit
{
    public interface ICallback {
        /**
         * Receives the field's text as it is at click time; it may throw, because both button
         * handlers catch it.
         */
        void exec(String text) throws Exception;
    }

    public interface ICallbackError {
        void exec(Throwable e);
    }

    private Context context;
    private AlertDialog.Builder builder;
    private ICallback ok;
    private ICallback no;
    private EditText vEditText;
    private ICallbackError error;

    private String okBnName;
    private String noBnName;

    public DlgEdit(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        // The dialog starts non-cancelable, so by default only a button closes it; cancelable()
        // can change this.
        builder.setCancelable(false);

        vEditText = new EditText(context);
        vEditText.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
        builder.setView(vEditText);
    }

    public DlgEdit ok(ICallback value){
        ok = value;
        return this;
    }

    public DlgEdit no(ICallback value){
        no = value;
        return this;
    }

    public DlgEdit error(ICallbackError value) {
        error = value;
        return this;
    }

    public DlgEdit title(String value) {
        builder.setTitle(value);
        return this;
    }

    public DlgEdit title(int value) {
        builder.setTitle(value);
        return this;
    }

    public DlgEdit icon(Drawable value){
        builder.setIcon(value);
        return this;
    }

    public DlgEdit icon(int value){
        builder.setIcon(value);
        return this;
    }

    public DlgEdit message(CharSequence value) {
        builder.setMessage(value);
        return this;
    }

    public DlgEdit message(int value) {
        builder.setMessage(value);
        return this;
    }

    public DlgEdit cancelable(boolean value) {
        builder.setCancelable(value);
        return this;
    }

    public DlgEdit okBnName(String value) {
        okBnName = value;
        return this;
    }

    public DlgEdit okBnName(int resid) {
        // The resource is resolved at once through the builder's context, so show() only ever sees
        // a plain string.
        okBnName = builder.getContext().getString(resid);
        return this;
    }

    public DlgEdit noBnName(String value) {
        noBnName = value;
        return this;
    }

    public DlgEdit noBnName(int resid) {
        noBnName = builder.getContext().getString(resid);
        return this;
    }

    /**
     * Null and "" are treated alike, so an empty label also falls back to the default text.
     */
    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public DlgEdit editText(CharSequence value) {
        vEditText.setText(value);
        return this;
    }

    public DlgEdit editText(int value) {
        vEditText.setText(value);
        return this;
    }

    public DlgEdit editTextReadonly(boolean value) {
        // A disabled field cannot be edited, but its text still reaches the callbacks.
        vEditText.setEnabled(!value);
        return this;
    }

    public void show()
    {
        // Labels and callbacks are read here, so their setters must run before show(); each call
        // adds the buttons again and builds a new dialog from the same builder.
        builder.setNegativeButton(isNullOrEmpty(noBnName) ?
                context.getString(android.R.string.cancel) : noBnName,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Catches Throwable, not just Exception, so errors from the callback are passed on
                // and do not leave the click handler; if no error callback is set, they are
                // dropped.
                try {
                    if(no != null)
                        no.exec(vEditText.getText().toString());
                }
                catch (Throwable t){
                    if(error != null)
                        error.exec(t);
                }
            }
        });

        // With no label set, the positive button shows the platform yes text.
        builder.setPositiveButton(isNullOrEmpty(okBnName) ?
                        context.getString(android.R.string.yes) : okBnName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if(ok != null)
                                ok.exec(vEditText.getText().toString());
                        }
                        catch (Throwable t){
                            if(error != null)
                                error.exec(t);
                        }
                    }
                });

        builder.create().show();
    }

}
