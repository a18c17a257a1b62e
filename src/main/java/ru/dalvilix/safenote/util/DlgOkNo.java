/*
 * Static helpers that show a non-cancelable alert with an OK button. When a result listener is
 * given, they also add a No button that reports false to it. showPlainText sets the message as-is,
 * while show parses it as HTML first. With a null listener the dialog has only OK, which just
 * closes it.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

import ru.dalvilix.safenote.R;

public class DlgOkNo {
    private static final String TAG = DlgOkNo.class.getSimpleName();
    public static void showPlainText(Activity a, String message, final IResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setMessage(message).setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // OK reports true; the listener is optional for this button.
                            if (result != null)
                                result.onBnOkNoClick(true);
                            // Skipped when the listener throws, which leaves the dialog open; the
                            // error is logged.
                            dialog.cancel();
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                });
        // The No button is added only when there is a listener, so a null result gives a
        // single-button notice.
        if (result != null)
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        result.onBnOkNoClick(false);
                        dialog.cancel();
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public static void show(Activity a, String message, final IResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        // The message is parsed as HTML, so "<b>Note</b>" shows bold text and literal angle
        // brackets are treated as tags; showPlainText avoids this.
        builder.setMessage(Html.fromHtml(message)).setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (result != null)
                                result.onBnOkNoClick(true);
                            dialog.cancel();
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                });
        if (result != null)
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        result.onBnOkNoClick(false);
                        dialog.cancel();
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public interface IResult {
        /**
         * isYes is true for OK and false for No; a throw keeps the dialog open.
         */
        void onBnOkNoClick(boolean isYes) throws Exception;
    }
}
