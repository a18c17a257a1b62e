/*
 * Error logger that writes to logcat with a "sss " tag prefix. When the static activity is set, it
 * also shows the message in a DlgError dialog.
 */
package ru.vs.vslib.log;

import android.app.Activity;

import ru.vs.vslib.dialog.DlgError;

public class Log {

    /**
     * Set from outside to turn on error dialogs; while null, errors are only logged.
     */
    public static Activity activity;
    public static boolean active = true;

    public static void e(String tag, String msg) {
        // Any failure while logging or showing the dialog is caught, so reporting an error never
        // throws to the caller.
        try {
            android.util.Log.e("sss " + tag, msg);

            if (activity != null) {
                DlgError.show(activity, msg, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        try {
            android.util.Log.e("sss " + tag, msg, e);

            if (activity != null) {
                DlgError.show(activity, msg, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable e) {
    }

    public static void catchAll() {
        // Replaces the default uncaught-exception handler for all threads. The exception is only
        // logged and shown, not passed on to any handler set before.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                e("Uncaught", "Exception in thread: " + paramThread.getName(), paramThrowable);
            }
        });
    }

}
