/*
 * Debug logging wrappers that send both levels to the Android error log, and only when DEBUG is
 * true.
 */
package com.vs.log;

public class Log {
    private static final boolean DEBUG = false;

    public static void d(String TAG, String text) {
        if (DEBUG) {
            android.util.Log.e(TAG, text);
        }
    }

    public static void e(String TAG, String what, Throwable e) {
        if (DEBUG) {
            android.util.Log.e(TAG, what, e);
        }
    }
}
