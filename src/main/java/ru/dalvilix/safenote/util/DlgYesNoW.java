/*
 * Chained builder for a non-cancelable Yes/No alert. Title, icon, message and cancelable go
 * straight into a shared AlertDialog.Builder, while callbacks and labels wait in fields until
 * show(). show() attaches both buttons, using the app's yes and no strings for null or empty
 * labels. It then creates and displays the dialog and recolours the button text.
 */
package ru.dalvilix.safenote.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import ru.dalvilix.safenote.R;

public class DlgYesNoW {
    private static final String TAG = DlgYesNoW.class.getSimpleName();
    private Context context;
    private AlertDialog.Builder builder;

    /**
     * Either callback may be null; its button then only closes the dialog.
     */
    private ICallback ok;
    private ICallback no;

    private String okBnName;
    private String noBnName;

    public DlgYesNoW(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        // Back and outside taps are ignored unless cancelable(true) is called.
        builder.setCancelable(false);
    }

    public DlgYesNoW ok(final ICallback ok) {
        this.ok = ok;
        return this;
    }

    public DlgYesNoW no(final ICallback no) {
        this.no = no;
        return this;
    }

    public DlgYesNoW title(String text) {
        builder.setTitle(text);
        return this;
    }

    public DlgYesNoW title(int text) {
        builder.setTitle(text);
        return this;
    }

    public DlgYesNoW icon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgYesNoW icon(int icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgYesNoW message(String text) {
        builder.setMessage(text);
        return this;
    }

    public DlgYesNoW message(int text) {
        builder.setMessage(text);
        return this;
    }

    public DlgYesNoW cancelable(boolean cancel) {
        builder.setCancelable(cancel);
        return this;
    }

    public DlgYesNoW okBnName(String name) {
        this.okBnName = name;
        return this;
    }

    /**
     * The resource is resolved immediately through the builder's context.
     */
    public DlgYesNoW okBnName(int id) {
        this.okBnName = builder.getContext().getString(id);
        return this;
    }

    public DlgYesNoW noBnName(String name) {
        this.noBnName = name;
        return this;
    }

    public DlgYesNoW noBnName(int id) {
        this.noBnName = builder.getContext().getString(id);
        return this;
    }

    public void show() {
        // Buttons are set on the shared builder on every call, so calling show() again builds a
        // new dialog from the current settings.
        builder.setPositiveButton(StringUtil.isNullOrEmpty(this.okBnName) ? context.getString(R.string.yes) : this.okBnName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Runs before cancel(); a throw is logged and the dialog stays open.
                            if (ok != null)
                                ok.exec();
                            dialog.cancel();
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                });
        builder.setNegativeButton(StringUtil.isNullOrEmpty(this.noBnName) ? context.getString(R.string.no) : noBnName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    if (no != null)
                        no.exec();
                    dialog.cancel();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Buttons are recoloured after show(), once their views exist.
        dialog.show();

        //change color of text on buttons
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ThemeUtil.getButtonTextColor(builder.getContext()));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ThemeUtil.getButtonTextColor(builder.getContext()));
    }

    public interface ICallback {
        /**
         * May throw; the click handler catches and logs it.
         */
        void exec() throws Exception;
    }

}
