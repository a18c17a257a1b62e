/*
 * Shows a dialog with two fields, one for a new password and one to repeat it. When the positive
 * button is pressed, it checks the entry and reports the outcome through callbacks. Chained
 * setters configure the fields, labels and callbacks, or pass title, icon, message and cancel flag
 * to the builder. show() adds both buttons with null listeners and replaces their click handlers
 * once the dialog is shown, so the dialog closes only on success or cancel. Any Throwable from a
 * callback is logged and passed to the error callback.
 */
package ru.vs.vslib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.vs.vslib.R;

public class DlgPassNew {
    private static final String TAG = DlgPassNew.class.getSimpleName();
    public interface ICallback {
        void exec() throws Exception;
    }

    public interface ICallbackTrue {
        void exec(String newPassword) throws Exception;
    }

    public interface ICallbackError {
        void exec(Throwable e);
    }

    private AlertDialog.Builder builder;
    private ICallback _cancel;
    /**
     * Receives the accepted password after both checks pass.
     */
    private ICallbackTrue _true;
    /**
     * Called when the two entries differ; the dialog stays open.
     */
    private ICallback _falseConfirm;
    /**
     * Called when the first entry is shorter than minNumbers; the dialog stays open.
     */
    private ICallback _falseMinNumbers;
    private ICallbackError error;
    /**
     * Minimum length of the first entry in characters; the default of 1 rejects only an empty
     * entry.
     */
    private int minNumbers;

    private String okBnName;
    private String noBnName;
    private View _view;

    public DlgPassNew(Activity activity) {
        _view = activity.getLayoutInflater().inflate(R.layout.dialog_pass_new, null);
        builder = new AlertDialog.Builder(activity);
        minNumbers = 1;
    }

    public DlgPassNew setMinNumbersInPassword(int minNumbers) {
        this.minNumbers = minNumbers;
        return this;
    }

    public DlgPassNew set1stEditTextEnable(boolean value) {
        // A disabled first field keeps its text, for example one set through setPassword, and that
        // text is still checked against the second field.
        _view.findViewById(R.id.vEditNew).setEnabled(value);
        return this;
    }

    public DlgPassNew setFocusTo2ndEditText() {
        _view.findViewById(R.id.vEditConfirm).requestFocus();
        return this;
    }

    public DlgPassNew setShowPasswords(boolean value) {
        ((EditText)_view.findViewById(R.id.vEditNew)).setInputType(
                (value ? InputType.TYPE_CLASS_NUMBER : (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)));
        ((EditText)_view.findViewById(R.id.vEditConfirm)).setInputType(
                (value ? InputType.TYPE_CLASS_NUMBER : (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)));

        ((EditText)_view.findViewById(R.id.vEditNew)).setRawInputType(Configuration.KEYBOARD_12KEY);
        ((EditText)_view.findViewById(R.id.vEditConfirm)).setRawInputType(Configuration.KEYBOARD_12KEY);
        return this;
    }

    public DlgPassNew setPassword(String value) {
        ((EditText)_view.findViewById(R.id.vEditNew)).setText(value);
        return this;
    }

    public DlgPassNew _falseConfirm(ICallback value){
        _falseConfirm = value;
        return this;
    }

    public DlgPassNew _falseMinNumbers(ICallback value){
        _falseMinNumbers = value;
        return this;
    }

    public DlgPassNew _true(ICallbackTrue value){
        _true = value;
        return this;
    }

    public DlgPassNew error(ICallbackError value){
        error = value;
        return this;
    }

    public DlgPassNew _cancel(ICallback value){
        _cancel = value;
        return this;
    }


    public DlgPassNew title(String value) {
        builder.setTitle(value);
        return this;
    }

    public DlgPassNew title(int value) {
        builder.setTitle(value);
        return this;
    }

    public DlgPassNew icon(Drawable value){
        builder.setIcon(value);
        return this;
    }

    public DlgPassNew icon(int value){
        builder.setIcon(value);
        return this;
    }

    public DlgPassNew message(String value) {
        builder.setMessage(value);
        return this;
    }

    public DlgPassNew cancelable(boolean value) {
        builder.setCancelable(value);
        return this;
    }

    public DlgPassNew okBnName(String value) {
        okBnName = value;
        return this;
    }

    public DlgPassNew okBnName(int resid) {
        okBnName = builder.getContext().getString(resid);
        return this;
    }

    public DlgPassNew noBnName(String value) {
        noBnName = value;
        return this;
    }

    public DlgPassNew noBnName(int resid) {
        noBnName = builder.getContext().getString(resid);
        return this;
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public void show()
    {
        builder.setView(_view);

        // The listener is null here because the real handlers are attached in onShow, where they
        // can decide for themselves whether to dismiss.
        builder.setPositiveButton(isNullOrEmpty(okBnName) ?
                        builder.getContext().getString(android.R.string.yes) : okBnName, null);

        builder.setNegativeButton(isNullOrEmpty(noBnName) ?
                builder.getContext().getString(android.R.string.cancel) : noBnName, null);

        // Created here so that the show listener and the click handlers all share this one dialog
        // instance.
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The buttons can be fetched at this point because the dialog has built them by
                // the time onShow runs.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            TextView _vNew = _view.findViewById(R.id.vEditNew);
                            TextView _vConf = _view.findViewById(R.id.vEditConfirm);
                            final String _new = _vNew.getText().toString();
                            final String _conf = _vConf.getText().toString();

                            // Length is checked before matching. Example with minNumbers 4: "12"
                            // twice triggers the length callback, "1234" and "1235" trigger the
                            // confirm callback, and only "1234" twice reaches _true with "1234".
                            if (_new.length() < minNumbers) {
                                _falseMinNumbers.exec();
                            } else if (!_new.equals(_conf)) {
                                _falseConfirm.exec();
                            } else {
                                _true.exec(_new);
                                // Runs only after _true returns; if _true throws, the dialog stays
                                // open and the error callback runs.
                                dialog.dismiss();
                            }
                        }
                        catch (Throwable e)
                        {
                            Log.e(TAG, "PositiveButton click: ", e);
                            error.exec(e);
                        }
                    }
                });

                button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            if(_cancel != null)
                                _cancel.exec();
                            // Runs only after the optional cancel callback returns normally.
                            dialog.dismiss();
                        }
                        catch (Throwable e) {
                            Log.e(TAG, "NegativeButton click: ", e);
                            error.exec(e);
                        }
                    }
                });
            }
        });

        dialog.show();
    }

}
