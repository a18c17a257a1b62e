/*
 * Builds and shows a non-cancelable alert with OK and Cancel buttons and an optional third Skip
 * button, set up through chained calls that each return the same object. Title, icon, message and
 * cancelable settings go straight into one shared AlertDialog.Builder. Callbacks and button labels
 * are kept in fields and applied only in show(). show() attaches the buttons, creates and displays
 * the dialog, then recolours the button text from the theme.
 */
package ru.dalvilix.safenote.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import ru.dalvilix.safenote.R;

public class DlgOkCancelSkipW {
    private static final String TAG = DlgOkCancelSkipW.class.getSimpleName();
    private Context context;
    /**
     * Holds the title, icon, message and cancelable state until show() reads it; show() sets the
     * buttons on this same builder each time, so a later call replaces the earlier buttons.
     */
    private AlertDialog.Builder builder;

    /**
     * Each callback may stay null; the matching button then only closes the dialog.
     */
    private ICallback ok;
    private ICallback no;
    private ICallback skipBn;

    /**
     * Null or empty labels fall back to defaults in show(): the platform OK and Cancel strings,
     * and the app's skip string.
     */
    private String okBnName;
    private String cancelBnName;
    private String skipBnName;

    public DlgOkCancelSkipW(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        // The dialog is non-cancelable by default, so Back or an outside tap does not close it;
        // cancelable(true) lifts this.
        builder.setCancelable(false);
    }

    public DlgOkCancelSkipW ok(final ICallback ok) {
        this.ok = ok;
        return this;
    }

    public DlgOkCancelSkipW cancel(final ICallback no) {
        this.no = no;
        return this;
    }

    public DlgOkCancelSkipW skip(final ICallback skip) {
        this.skipBn = skip;
        return this;
    }

    public DlgOkCancelSkipW title(String text) {
        builder.setTitle(text);
        return this;
    }

    public DlgOkCancelSkipW title(int text) {
        builder.setTitle(text);
        return this;
    }

    public DlgOkCancelSkipW icon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgOkCancelSkipW icon(int icon) {
        builder.setIcon(icon);
        return this;
    }

    public DlgOkCancelSkipW message(String text) {
        builder.setMessage(text);
        return this;
    }

    public DlgOkCancelSkipW message(int text) {
        builder.setMessage(text);
        return this;
    }

    public DlgOkCancelSkipW cancelable(boolean cancel) {
        builder.setCancelable(cancel);
        return this;
    }

    public DlgOkCancelSkipW okBnName(String name) {
        this.okBnName = name;
        return this;
    }

    /**
     * Resolves the resource right away through the builder's context, so the label is already a
     * plain string when show() runs.
     */
    public DlgOkCancelSkipW okBnName(int id) {
        this.okBnName = builder.getContext().getString(id);
        return this;
    }

    public DlgOkCancelSkipW cancelBnName(String name) {
        this.cancelBnName = name;
        return this;
    }

    public DlgOkCancelSkipW cancelBnName(int id) {
        this.cancelBnName = builder.getContext().getString(id);
        return this;
    }

    public DlgOkCancelSkipW skipBnName(String name) {
        this.skipBnName = name;
        return this;
    }

    public DlgOkCancelSkipW skipBnName(int id) {
        this.skipBnName = builder.getContext().getString(id);
        return this;
    }

    public void show() {
        builder.setPositiveButton(StringUtil.isNullOrEmpty(this.okBnName) ? context.getString(android.R.string.ok)
                        : this.okBnName,
                new DialogInterface.OnClickListener() {
                    // The callback runs before cancel(); if it throws, the error is logged and the
                    // dialog stays open.
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (ok != null)
                                ok.exec();
                            dialog.cancel();
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                });
        builder.setNegativeButton(StringUtil.isNullOrEmpty(this.cancelBnName) ? context
                .getString(android.R.string.cancel) : this.cancelBnName, new DialogInterface.OnClickListener() {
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
        // The Skip button exists only when a skip callback or a non-empty skip label was given.
        // For example, skipBnName("Later") alone yields a "Later" button that only closes the
        // dialog.
        if (skipBn != null || !StringUtil.isNullOrEmpty(skipBnName))
            builder.setNeutralButton(StringUtil.isNullOrEmpty(skipBnName) ? context.getString(R.string.skip) :
                    skipBnName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (skipBn != null)
                            skipBn.exec();
                        dialog.cancel();
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            });
        AlertDialog dialog = builder.create();
        // Recolouring happens after show(), when the button views exist.
        dialog.show();

        //change color of text on buttons
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ThemeUtil.getButtonTextColor(builder.getContext()));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ThemeUtil.getButtonTextColor(builder.getContext()));
        // Uses the same test that added the Skip button, so only a neutral button that was
        // actually set is recoloured.
        if (skipBn != null || !StringUtil.isNullOrEmpty(skipBnName))
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setTextColor(ThemeUtil.getButtonTextColor(builder.getContext()));
    }

    /**
     * Callback for one button; any exception it throws is caught and logged by the click handler.
     */
    public interface ICallback {
        void exec() throws Exception;
    }

}
