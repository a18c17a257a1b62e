/*
 * Shows a dialog built from an inflated layout that has its own message view and two stacked
 * buttons, in place of the builder's button bar. Chained setters store callbacks, labels and the
 * message with an HTML flag, or forward title, icon and cancel flag to the builder. show() fills
 * in the message and button texts and wires each button to run its callback and then dismiss. Only
 * after that does it create the dialog. The listeners reach that dialog through the field that is
 * assigned just before it is shown.
 */
package ru.vs.vslib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.vs.vslib.R;
import ru.vs.vslib.StringUtil;

public class DlgOkNoStackButtons
{
    public interface ICallback {
        void exec() throws Exception;
    }

    public interface ICallbackError {
        void exec(Throwable e);
    }

    private String okBnName;
    private String noBnName;
    protected View view;
    /**
     * Assigned in show() before the dialog appears, so the button listeners, which can only fire
     * after that, find it set.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    /**
     * Kept raw, together with isHtmlMessage, so the last call to message() or messageHtml()
     * decides how show() renders it.
     */
    private String message;
    private boolean isHtmlMessage;

    private ICallback ok;
    private ICallback no;
    private ICallbackError error;

    /**
     * Both buttons use this error callback whenever their own callback throws.
     */
    public DlgOkNoStackButtons(Activity activity, ICallbackError error) {
        view = activity.getLayoutInflater().inflate(R.layout.dlg_ok_no_stack_buttons, null);
        builder = new AlertDialog.Builder(activity);
        this.error = error;
    }

    public DlgOkNoStackButtons cancelable(boolean value) {
        builder.setCancelable(value);
        return this;
    }

    public DlgOkNoStackButtons ok(ICallback value){
        ok = value;
        return this;
    }

    public DlgOkNoStackButtons no(ICallback value){
        no = value;
        return this;
    }

    public DlgOkNoStackButtons okBnName(String value) {
        okBnName = value;
        return this;
    }

    public DlgOkNoStackButtons okBnName(int resid) {
        // The resource is resolved at once through the builder's context.
        okBnName = builder.getContext().getString(resid);
        return this;
    }

    public DlgOkNoStackButtons noBnName(String value) {
        noBnName = value;
        return this;
    }

    public DlgOkNoStackButtons noBnName(int resid) {
        noBnName = builder.getContext().getString(resid);
        return this;
    }

    public DlgOkNoStackButtons error(ICallbackError value) {
        error = value;
        return this;
    }

    public DlgOkNoStackButtons title(String value) {
        builder.setTitle(value);
        return this;
    }

    public DlgOkNoStackButtons title(int value) {
        builder.setTitle(value);
        return this;
    }

    public DlgOkNoStackButtons icon(Drawable value){
        builder.setIcon(value);
        return this;
    }

    public DlgOkNoStackButtons icon(int value){
        builder.setIcon(value);
        return this;
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html){
        Spanned result;
        // From API 24 the overload with flags is used in legacy mode; older versions have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }


    public DlgOkNoStackButtons message(String html) {
        isHtmlMessage = false;
        this.message = html;
        return this;
    }

    public DlgOkNoStackButtons messageHtml(String html) {
        isHtmlMessage = true;
        this.message = html;
        return this;
    }

    public void show() {
        // A null or empty message leaves the layout's own text in place.
        if(message != null && !message.isEmpty()) {
            ((TextView)view.findViewById(R.id.vMessage)).setText(isHtmlMessage ? fromHtml(message) : message);
        }

        Button vOkBtn = view.findViewById(R.id.vOkButton);
        Button vNoBtn = view.findViewById(R.id.vNoButton);

        // With no label set, the buttons show the platform ok and cancel texts.
        vOkBtn.setText(StringUtil.isNullOrEmpty(okBnName) ?
                builder.getContext().getString(android.R.string.ok) : okBnName);
        vNoBtn.setText(StringUtil.isNullOrEmpty(noBnName) ?
                builder.getContext().getString(android.R.string.cancel) : noBnName);

        vOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(ok != null)
                        ok.exec();
                    // Dismissal comes only after a normal return, so when the callback throws, the
                    // dialog stays open while the error callback runs.
                    dialog.dismiss();
                }
                catch (Throwable t){
                    error.exec(t);
                }
            }
        });

        vNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(no != null)
                        no.exec();
                    // As with the ok button, a callback that throws leaves the dialog open.
                    dialog.dismiss();
                }
                catch (Throwable t){
                    error.exec(t);
                }
            }
        });

        // The layout view is attached only now, after its message and buttons have been filled in.
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

}
