/*
 * Shows a long or short toast with the given text, always through the application context of c
 * rather than c itself.
 */
package ru.dalvilix.safenote.util;

import android.content.Context;
import android.widget.Toast;

public class DlgToast {
    public static void showLong(Context c, String text) {
        Toast.makeText(c.getApplicationContext(), text, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context c, String text) {
        Toast.makeText(c.getApplicationContext(), text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
