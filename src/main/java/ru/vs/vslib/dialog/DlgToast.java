/*
 * Shows a long or short toast with the given text, created with the application context instead of
 * the context that was passed in.
 */
package ru.vs.vslib.dialog;

import android.content.Context;
import android.widget.Toast;

public class DlgToast
{
    public static void showLong(Context context, String msg)
    {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg)
    {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
