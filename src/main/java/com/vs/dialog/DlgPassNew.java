/*
 * Shows a framework AlertDialog with two inflated fields for a new password and its confirmation,
 * enforcing a minimum length and an exact match. Setters adjust the fields, store callbacks and
 * labels, or write into the shared builder, and show() reads them. Buttons are created without
 * listeners and their handlers are attached in onShow, so the dialog stays open after a failed
 * check and closes only on success or cancel. Throwables are logged and sent to error when set.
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
 * Dialog for entering and confirming a new password
 */
public class DlgPassNew {
    private static final String TAG = DlgPassNew.class.getSimpleName();
    private AlertDialog.Builder builder;
    private ICallbackTrue _true;
    private ICallback _falseConfirm;
    private ICallback _cancel;
    private ICallbackError error;
    private String okBnName;
    private String noBnName;
    /**
     * Minimum character count for the first field, default 1 so an empty password fails; the
     * confirmation field has no length check of its own, only the equality check.
     */
    private int minNumbers;
    protected View _view;
    private ICallback _falseMinNumbers;


    public DlgPassNew(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        _view = inflater.inflate(R.layout.dialog_pass_new, null);
        builder = new AlertDialog.Builder(activity);
        minNumbers = 1;
    }

    /**
     * A value of 0 or less turns the length check off.
     */
    public DlgPassNew setMinNumbersInPassword( int minNumbers ) {
        this.minNumbers = minNumbers;
        return this;
    }

    /**
     * Only the first field is affected; with it disabled, a value from setPassword can still be
     * confirmed by typing it into the second field.
     */
    public DlgPassNew set1stEditTextEnable( boolean enabled ) {
        _view.findViewById(R.id.vEditNew).setEnabled(enabled);
        return this;
    }

    public DlgPassNew setFocusTo2ndEditText() {
        _view.findViewById(R.id.vEditConfirm).requestFocus();
        return this;
    }

    /**
     * Both fields get the same masking: true shows plain numbers, false masks them.
     * setRawInputType then sets the phone-pad keyboard without undoing the masking chosen by
     * setInputType.
     */
    public DlgPassNew setShowPasswords( boolean flag ) {
        ((EditText)_view.findViewById(R.id.vEditNew)).setInputType(
                flag ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        ((EditText)_view.findViewById(R.id.vEditConfirm)).setInputType(
                !flag ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
        ((EditText)_view.findViewById(R.id.vEditNew)).setRawInputType(InputType.TYPE_CLASS_PHONE);
        ((EditText)_view.findViewById(R.id.vEditConfirm)).setRawInputType(InputType.TYPE_CLASS_PHONE);
        return this;
    }

    /**
     * Only the first field is filled, so the user must still type the same value into the
     * confirmation field.
     */
    public DlgPassNew setPassword( String pass ) {
        ((EditText)_view.findViewById(R.id.vEditNew)).setText(pass);
        return this;
    }

    public DlgPassNew _falseConfirm( ICallback _false ) {
        this._falseConfirm = _false;
        return this;
    }

    public DlgPassNew _falseMinNumbers(ICallback _falseNumbersCnt) {
        this._falseMinNumbers = _falseNumbersCnt;
        return this;
    }

    public DlgPassNew _true( ICallbackTrue _true ) {
        this._true = _true;
        return this;
    }

    public DlgPassNew error( ICallbackError error ) {
        this.error = error;
        return this;
    }

    public DlgPassNew _cancel(ICallback _cancel) {
        this._cancel = _cancel;
        return this;
    }

    public DlgPassNew title(String title) {
        builder.setTitle(title);
        return this;
    }

    public DlgPassNew title(int id) {
        builder.setTitle(id);
        return this;
    }

    public DlgPassNew icon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgPassNew icon(int id) {
        builder.setIcon(id);
        return this;
    }

    public DlgPassNew message(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public DlgPassNew cancelable(boolean on) {
        builder.setCancelable(on);
        return this;
    }

    public DlgPassNew okBnName(String name) {
        okBnName = name;
        return this;
    }

    public DlgPassNew okBnName(int id) {
        okBnName = builder.getContext().getString(id);
        return this;
    }

    public DlgPassNew noBnName(String name) {
        noBnName = name;
        return this;
    }

    public DlgPassNew noBnName(int id) {
        noBnName = builder.getContext().getString(id);
        return this;
    }

    //--- Helpers ---

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Null listeners give buttons with no behaviour yet; a listener set through the builder would
     * make AlertDialog dismiss after every click, ending the dialog even on a mismatch.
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
                // getButton works only after the dialog is shown, hence the handlers are swapped
                // in from onShow.
                Button positiveButton = (( AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String v_new = ((EditText)_view.findViewById(R.id.vEditNew)).getText().toString();
                            String v_confirm = ((EditText)_view.findViewById(R.id.vEditConfirm)).getText().toString();
                            // Checks run in order, length first: with minNumbers 4, entering 123
                            // and 123 runs _falseMinNumbers, 1234 and 1243 runs _falseConfirm, and
                            // 1234 and 1234 runs _true and closes. After either failure the dialog
                            // stays open for another try.
                            if (v_new.length() < minNumbers) {
                                if (_falseMinNumbers != null) _falseMinNumbers.exec();
                            } else if (!v_new.equals(v_confirm)) {
                                if (_falseConfirm != null) _falseConfirm.exec();
                            } else {
                                // If _true throws, dismiss() is skipped, so the dialog stays open
                                // and error is told.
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
                            // A throwing _cancel likewise skips dismiss() and leaves the dialog
                            // open.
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
