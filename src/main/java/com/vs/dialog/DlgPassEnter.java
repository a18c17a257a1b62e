/*
 * Shows a framework AlertDialog with one inflated text field for entering a password, with a
 * minimum length check. Setters adjust the field (enabled state, masking, initial text), store
 * callbacks and labels, or write into the shared builder, and show() reads them all. The buttons
 * are created with null listeners and their real click handlers are attached in onShow, which
 * keeps the dialog open until code calls dismiss(). The positive path passes the text to _true
 * once it is long enough, the negative path runs _cancel, and throwables are logged and forwarded
 * to error when set.
 */
package com.vs.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dialog for entering a password
 */
public class DlgPassEnter {
    private static final String TAG = DlgPassEnter.class.getSimpleName();
    private AlertDialog.Builder builder;
    private ICallbackTrue _true;
    private ICallback _cancel;
    private ICallbackError error;
    private String okBnName;
    private String noBnName;
    /**
     * Minimum length in characters, defaulting to 1 in the constructor so an empty entry is
     * refused; the check counts every character, not only digits.
     */
    private int minNumbers;
    protected View _view;
    private ICallback _falseMinNumbers;


    public DlgPassEnter(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        _view = inflater.inflate(R.layout.dialog_pass_enter, null);
        builder = new AlertDialog.Builder(activity);
        minNumbers = 1;
    }

    /**
     * A value of 0 or less lets any entry, even an empty one, pass the length check.
     */
    public DlgPassEnter setMinNumbersInPassword( int minNumbers ) {
        this.minNumbers = minNumbers;
        return this;
    }

    /**
     * Disabling the field keeps any text set by setPassword, and that text still reaches _true
     * when OK is pressed.
     */
    public DlgPassEnter set1stEditTextEnable( boolean enabled ) {
        _view.findViewById(R.id.vEditNew).setEnabled(enabled);
        return this;
    }

    /**
     * setInputType picks masked or plain numeric text; the following setRawInputType switches the
     * keyboard to the phone pad without changing that masking.
     */
    public DlgPassEnter setShowPasswords( boolean flag ) {
        ((EditText)_view.findViewById(R.id.vEditNew)).setInputType(
                flag ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        ((EditText)_view.findViewById(R.id.vEditNew)).setRawInputType(InputType.TYPE_CLASS_PHONE);
        return this;
    }

    public DlgPassEnter setPassword( String pass ) {
        ((EditText)_view.findViewById(R.id.vEditNew)).setText(pass);
        return this;
    }

    public DlgPassEnter _falseMinNumbers(ICallback _falseNumbersCnt) {
        this._falseMinNumbers = _falseNumbersCnt;
        return this;
    }

    public DlgPassEnter _true( ICallbackTrue _true ) {
        this._true = _true;
        return this;
    }

    public DlgPassEnter error( ICallbackError error ) {
        this.error = error;
        return this;
    }

    public DlgPassEnter _cancel(ICallback _cancel) {
        this._cancel = _cancel;
        return this;
    }

    public DlgPassEnter title(String title) {
        builder.setTitle(title);
        return this;
    }

    public DlgPassEnter title(int id) {
        builder.setTitle(id);
        return this;
    }

    public DlgPassEnter icon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgPassEnter icon(int id) {
        builder.setIcon(id);
        return this;
    }

    public DlgPassEnter message(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public DlgPassEnter cancelable(boolean on) {
        builder.setCancelable(on);
        return this;
    }

    public DlgPassEnter okBnName(String name) {
        okBnName = name;
        return this;
    }

    public DlgPassEnter okBnName(int id) {
        okBnName = builder.getContext().getString(id);
        return this;
    }

    public DlgPassEnter noBnName(String name) {
        noBnName = name;
        return this;
    }

    public DlgPassEnter noBnName(int id) {
        noBnName = builder.getContext().getString(id);
        return this;
    }

    //--- Helpers ---

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Null listeners here only create the buttons; a listener set through the builder would make
     * AlertDialog close after every click, including a too-short entry.
     */
    public void show() {
        builder.setView(_view);

        builder.setPositiveButton(
                isNullOrEmpty(okBnName) ?  builder.getContext().getString(android.R.string.yes) : okBnName, null);
        builder.setNegativeButton(
                isNullOrEmpty(noBnName) ?  builder.getContext().getString(android.R.string.cancel) : noBnName, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the buttons only once the dialog has been shown, which is why
                // the handlers are replaced here rather than before dialog.show().
                Button positiveButton = ( dialog ).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String v_new = ((EditText)_view.findViewById(R.id.vEditNew)).getText().toString();
                            // Too short: _falseMinNumbers runs, if set, and the dialog stays open
                            // for another try.
                            if (v_new.length() < minNumbers) {
                                if (_falseMinNumbers != null) _falseMinNumbers.exec();
                            } else {
                                // Example with minNumbers 4: the entry 1234 reaches _true; if
                                // _true throws, dismiss() is skipped, so the dialog stays open
                                // while error is notified.
                                _true.exec(v_new);
                                dialog.dismiss();
                            }
                        } catch (Throwable t) {
                            Log.e(TAG, "PositiveButton click: ", t);
                            if (error != null) error.exec(t);
                        }
                    }
                });
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // If _cancel throws, the dialog stays open and the throwable goes to
                            // error when set.
                            if (_cancel != null)
                                _cancel.exec();
                            dialog.dismiss();
                        } catch (Throwable t) {
                            Log.e(TAG, "NegativeButton click: ", t);
                            if (error != null) error.exec(t);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    //--- Interfaces ---

    public interface ICallbackTrue {
        void exec(String pass) throws Exception;
    }

    public interface ICallback {
        void exec() throws Exception;
    }

    public interface ICallbackError {
        void exec(Throwable t);
    }

}
