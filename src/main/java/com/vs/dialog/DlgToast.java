/*
 * Static helpers that show a long or short Toast from a string or a string resource, each going
 * through the application context rather than the context passed in.
 */
package com.vs.dialog;

import android.content.Context;
import android.widget.Toast;

public class DlgToast {
    public static void showLong( Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong( Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showShort( Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort( Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
