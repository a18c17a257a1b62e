/*
 * Shows a non-cancelable error dialog. Its message is a localized prefix followed by either a
 * given string or an exception's message and stack trace. One button runs an optional callback.
 * The other passes the app version code, device name, OS release and SDK level, together with the
 * message, to XShare.email. Failures in either button are logged, and the dialog is cancelled
 * afterwards.
 */
package ru.vs.vslib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import ru.vs.vslib.R;
import ru.vs.vslib.share.XShare;

public class DlgError
{
    private static final String TAG = DlgError.class.getSimpleName();

    public interface ICallback
    {///Для обработки при нажатии на кнопуи Ок
        void exec();
    }

    public static void  show(final Activity activity, Throwable e, ICallback ok)
    {
        // A null activity makes the call do nothing, because the builder and the string lookup
        // both need it.
        if(activity == null)
            return;
        PrintWriter writer = null;
        try {
            final StringWriter sw = new StringWriter();
            writer = new PrintWriter(sw);
            // Writes the full trace, including any causes, into the StringWriter through the
            // PrintWriter.
            e.printStackTrace(writer);
            final String stackTrace = sw.toString(); //stack trace as a string

            // Example: the message "boom" gives "boom", a blank line and then the trace; a null
            // message appears as the text "null".
            show(activity, e.getMessage() +"\n\n" + stackTrace, ok);
        } catch (Exception ex) {
            Log.e(TAG, "show: ", ex);
            // If building the trace fails, the dialog still appears with the bare message.
            show(activity, e.getMessage(), ok);
        } finally {
            if(writer != null)
                writer.close();
        }
    }

    public static void show(final Activity activity, final String msg, final ICallback ok)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.error);
        builder.setMessage(activity.getString(R.string.error_start_message) + "\n\n" + msg);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    if (ok != null) {
                        ok.exec();
                    }
                }
                catch (Exception e) {
                    ru.vs.vslib.log.Log.d(TAG, "", e);
                }
                // Runs whether or not the callback threw, so this button always closes the dialog.
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.send_to_developer, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                try {
                    // Joins version code, device name, OS release and SDK level with " - ", as in
                    // "42 - AB 5 - 13 - 33".
                    String version = String.valueOf(activity.getPackageManager().
                            getPackageInfo(activity.getPackageName(), 0).versionCode) + " - " + getDeviceName() +
                            " - " + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT;
                    XShare.email(activity, new String[] {"developer@mail.example"},
                            version, msg);
                }
                catch (Exception e) {
                    ru.vs.vslib.log.Log.d(TAG, e.getMessage());
                }
                // The dialog is cancelled even when building or sending the report failed.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Keeps the maker from appearing twice: maker "AB" with model "AB 5" gives "AB 5", and
        // with model "5" gives "AB 5".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
