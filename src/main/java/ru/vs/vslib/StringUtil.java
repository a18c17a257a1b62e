/*
 * Static string helpers for null-or-empty checks, hex-pair decoding, capitalising the first
 * letter, number formatting and stripping a repeated character from either end.
 */
package ru.vs.vslib;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtil {
  private static final String TAG = StringUtil.class.getSimpleName();

  public static boolean isNullOrEmpty(String s) {
    return null == s  ||  s.isEmpty();
  }
  /**
   * Преобразование hex строки в строку
   */
  public static String hexToString(String txtInHex)
  {
    StringBuilder sb = new StringBuilder();
    // Reads two hex digits per character, stopping at length - 1 so an odd trailing digit is
    // dropped: "414" gives one char, 0x41. A non-hex pair throws NumberFormatException.
    for (int i = 0; i < txtInHex.length() - 1; i += 2)
    {
      char c = (char)Integer.parseInt(txtInHex.substring(i, i + 2), 16);
      sb.append(c);
    }
    return sb.toString();
  }
  public static String capitalizeSentence(String s) {
    if (s == null) {
      return null;
    } else if (s.length() == 1) {
      return s.toUpperCase();
    } else if (s.length() > 1) {
      return s.substring(0, 1).toUpperCase() + s.substring(1);
    } else {
      // Reached only for the empty string, which is returned as "".
      return "";
    }
  }
  public static String formatSum(double d) {
    // Uses the default locale's separators. For example, 1234567.5 formats as "1,234,567.50" with
    // English symbols.
    return new DecimalFormat("###,###,##0.00").format(d);
  }

  public static String formatRate(double d) {
    // Keeps up to five decimals with DecimalFormat's default HALF_EVEN rounding, so 1234.123456
    // becomes "1,234.12346".
    return new DecimalFormat("###,###.#####").format(d);
  }
  public static String formatRateWithoutGrouping(double d) {
    return new DecimalFormat("###.#####").format(d);
  }
  /**
   * Обрезает строку с начала
   * @param s строка
   * @param fromChar символ, который обрезаем
   */
  public static String trimStart(String s, Character fromChar) {
    // Pattern.quote makes regex metacharacters such as '.' literal, and '+' removes every leading
    // repeat: trimStart("00120", '0') gives "120".
    return s.replaceAll("^" + Pattern.quote(String.valueOf(fromChar)) + "+", "");
  }
  /**
   * Обрезает строку с конца
   * @param s строка
   * @param fromChar символ, который обрезаем
   */
  public static String trimEnd(String s, Character fromChar) {
    // Removes every trailing repeat: trimEnd("1.500", '0') gives "1.5".
    return s.replaceAll(Pattern.quote(String.valueOf(fromChar)) + "+$", "");
  }
}
