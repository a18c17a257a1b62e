/*
 * Static string helpers: a null-or-empty test, decoding of hex pairs, capitalizing the first
 * letter, DecimalFormat-based number formatting with the default locale's separators, and regex
 * trimming of one repeated character at either end. One instance method shows heap and
 * string-length limits in a dialog.
 */
package ru.dalvilix.safenote.util;

import android.app.AlertDialog;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtil {
  private static final String TAG = StringUtil.class.getSimpleName();

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static String hexToString(String hexStr) {
    StringBuilder sb = new StringBuilder();
    // Each two hex digits become one char; the bound length-1 drops an odd trailing digit, e.g.
    // "41424" gives "AB". A non-hex pair throws NumberFormatException.
    for (int i = 0; i < hexStr.length() - 1; i += 2) {
      String output = hexStr.substring(i, (i + 2));
      int decimal = Integer.parseInt(output, 16);
      sb.append((char) decimal);
    }
    return sb.toString();
  }

  public static String capitalizeSentence(String s) {
    if (s == null)
      return null;
    if (s.length() == 1)
      return s.toUpperCase();
    if (s.length() > 1)
      return s.substring(0, 1).toUpperCase() + s.substring(1);
    // Reached only for the empty string.
    return "";
  }

  public static String formatSum(double value) {
    // Always two decimals with grouping, e.g. 1234567.5 gives "1,234,567.50".
    DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
    return formatter.format(value);
  }

  public static String formatRate(double value) {
    // Up to five decimals with trailing zeros dropped, e.g. 1234.5 gives "1,234.5" and 0.123456
    // gives "0.12346".
    DecimalFormat formatter = new DecimalFormat("###,###.#####");
    return formatter.format(value);
  }

  public static String formatRateWithoutGrouping(double value) {
    // Same rounding without grouping, so 1234.5 gives "1234.5".
    DecimalFormat formatter = new DecimalFormat("###.#####");
    return formatter.format(value);
  }

  /**
   * c is quoted, so regex metacharacters like '.' are trimmed as themselves. For example,
   * trimStart("007", '0') gives "7".
   */
  public static String trimStart(String s, Character c) {
    return s.replaceAll("^" + Pattern.quote(String.valueOf(c)) + "+", "");
  }

  /**
   * Quoted like trimStart; trimEnd("1.500", '0') gives "1.5".
   */
  public static String trimEnd(String s, Character c) {
    return s.replaceAll(Pattern.quote(String.valueOf(c)) + "+$", "");
  }

  public void checkStringLength(Context context) {
    long maxMem = Runtime.getRuntime().maxMemory();
    AlertDialog.Builder adb = new AlertDialog.Builder(context);
    // Half the heap is shown as the heap-bound length because each Java char takes two bytes.
    adb.setMessage("Heap Max memory: " + String.valueOf(maxMem / 1024 / 1024) + "M\n" +
        "Heap dependent String Max length: " + String.valueOf(maxMem / 2) + "\n" +
        "Integer.MAX_VALUE dependent String Max length: " + String.valueOf(Integer.MAX_VALUE));
    adb.setTitle("String length");
    adb.setCancelable(true);
    adb.show();
  }
}
