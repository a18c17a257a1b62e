/*
 * Shows a non-cancelable error dialog with a fixed heading above the error text. One button
 * dismisses it; the other hands the text to an email app, with a subject built from the app name,
 * version code, device and OS version. Either button may run an optional callback before closing.
 * A throwable is shown as its message followed by its full stack trace.
 */
package com.vs.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DlgError {

    /**
     * TITLE and MSG are public and mutable, so other code can replace the heading and the prefix
     * line placed above every message.
     */
    public static String TITLE = "Ошибка";
    public static String MSG = "Email разработчику";
    private static final String TAG = DlgError.class.getSimpleName();

    public static void show(Activity context, Throwable t, ICallback callback) {
        if (context == null) return;

        StringWriter sw = null;
        PrintWriter pw = null;

        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            String stackTrace = sw.toString();

            // If the throwable's message is null, the text begins with the word null, because
            // string concatenation prints null that way.
            show(context, t.getMessage() + "\n\n" + stackTrace, callback);
        } catch (Exception ex) {
            Log.e(TAG, "show: ", ex);
            // Falls back to the message alone if rendering the stack trace fails.
            show(context, t.getMessage(), callback);
        } finally {
            if (pw != null) pw.close();
        }
    }

    public static void show(Activity context, String msg, DlgError.ICallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TITLE);
        builder.setMessage(MSG + "\n\n" + msg);
        // Back or an outside tap won't close it; only the two buttons do.
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.cancel, (dialog, which) -> {
            if (callback != null) try {
                callback.exec();
            } catch (Exception ex) {
                Log.d(TAG, "", ex);
            }

            dialog.cancel();
        });
        builder.setNegativeButton("EMAIL", (dialog, which) -> {
            try {
                // Reading the package info or starting the email intent can throw, for example
                // when no app handles the send. The exception is then logged and the callback is
                // skipped.
                String subject = getApplicationName(context) + " - "
                        + PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0)) + " - "
                        + getDeviceName() + " - "
                        + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT;

                DlgError.email(context, new String[]{"developer@mail.example"}, subject, msg);

                if (callback != null) callback.exec();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }

            dialog.cancel();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids doubling the maker's name when the model already starts with it: maker Foo with
        // model Foo X1 gives Foo X1, not Foo Foo X1.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private static void email(Context context, String[] to, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        context.startActivity(intent);
    }

    private static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public interface ICallback {
        void exec();
    }
}
