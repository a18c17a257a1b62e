/*
 * Builds a confirm dialog. Chained setters store the two callbacks and button labels, or forward
 * title, icon, plain or HTML message and cancel flag to a shared AlertDialog.Builder. show()
 * always adds a positive button. It adds a negative button only when a cancel callback or a cancel
 * label has been set. Each button runs its callback and then cancels the dialog. Anything the
 * callback throws is logged and goes no further.
 */
package ru.vs.vslib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import ru.vs.vslib.StringUtil;
import ru.vs.vslib.log.Log;
import ru.vs.vslib.web.WebLink;

public class DlgOkCancelSkipW
{
    private static final String TAG = DlgOkCancelSkipW.class.getSimpleName();

    public interface ICallback
    {/** для обработки при нажатии на кнопки "Ок" и "Отмена"
     */
        void exec() throws Exception;
    }
    /**
     * Run by the positive button; it may be null, in which case the button only closes the dialog.
     */
    private ICallback ok;
    private ICallback no;
    private Context context;
    private AlertDialog.Builder builder;
    private String okBnName;
    private String cancelBnName;

    public DlgOkCancelSkipW(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        // The dialog starts non-cancelable, so by default only a button closes it.
        builder.setCancelable(false);
    }

    public DlgOkCancelSkipW ok(ICallback value){
        ok = value;
        return this;
    }

    public DlgOkCancelSkipW cancel(ICallback value){
        no = value;
        return this;
    }

    public DlgOkCancelSkipW title(String value) {
        builder.setTitle(value);
        return this;
    }

    public DlgOkCancelSkipW title(int value) {
        builder.setTitle(value);
        return this;
    }

    public DlgOkCancelSkipW icon(Drawable value){
        builder.setIcon(value);
        return this;
    }

    public DlgOkCancelSkipW icon(int value){
        builder.setIcon(value);
        return this;
    }

    public DlgOkCancelSkipW message(String value) {
        builder.setMessage(value);
        return this;
    }

    public DlgOkCancelSkipW message(int value) {
        builder.setMessage(value);
        return this;
    }

    ///Устанавливаем HTML-сообщение
    public DlgOkCancelSkipW messageHtml(String value) {
        // WebLink.fromHtml turns the markup into styled text before the builder stores it.
        builder.setMessage(WebLink.fromHtml(value));
        return this;
    }


    public DlgOkCancelSkipW cancelable(boolean value) {
        builder.setCancelable(value);
        return this;
    }

    public DlgOkCancelSkipW okBnName(String value) {
        okBnName = value;
        return this;
    }

    public DlgOkCancelSkipW okBnName(int resid) {
        // The resource is resolved at once through the builder's context.
        okBnName = builder.getContext().getString(resid);
        return this;
    }

    public DlgOkCancelSkipW cancelBnName(String value) {
        cancelBnName = value;
        return this;
    }

    public DlgOkCancelSkipW cancelBnName(int resid) {
        cancelBnName = builder.getContext().getString(resid);
        return this;
    }

    public void show()
    {
        // Labels and callbacks are read here, so every setter must run before show(); with no
        // label set, the platform ok text is used.
        builder.setPositiveButton(StringUtil.isNullOrEmpty(okBnName) ?
                context.getString(android.R.string.ok) : okBnName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if(ok != null)
                                ok.exec();
                            // Reached only when the callback returns normally. When it throws, the
                            // error is logged and this call is skipped, though a builder-set
                            // button still dismisses the dialog after its listener returns.
                            dialog.cancel();
                        } catch (Throwable e) {
                           Log.e(TAG, "", e);
                        }
                    }
                });
        // Example: with no cancel callback and no cancel label, only the positive button appears;
        // setting either one adds a negative button, labelled with the platform cancel text by
        // default.
        if(no != null || !StringUtil.isNullOrEmpty(cancelBnName)) {
            builder.setNegativeButton(StringUtil.isNullOrEmpty(cancelBnName) ?
                            context.getString(android.R.string.cancel) : cancelBnName,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (no != null)
                                    no.exec();
                                dialog.cancel();
                            } catch (Throwable e) {
                                Log.e(TAG, "", e);
                            }
                        }
                    });
        }

        builder.create().show();
    }

}
