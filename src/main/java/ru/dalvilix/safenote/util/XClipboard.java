/*
 * Copies a string to the system clipboard as plain-text ClipData labeled "text label", replacing
 * the current primary clip.
 */
package ru.dalvilix.safenote.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class XClipboard {
  public static void write(Context context, String text) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("text label", text);
    clipboard.setPrimaryClip(clip);
  }

  public static String read(Context context) {
    return null;
  }
}
