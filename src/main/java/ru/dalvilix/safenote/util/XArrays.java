/*
 * Returns the first index of an equal string, or 0 when none matches, so 0 also means "not found".
 */
package ru.dalvilix.safenote.util;

public class XArrays {
  public static int findPosOf(String needle, String[] haystack) {
    int i = 0;
    for (int j = 0; j < haystack.length; j++) {
      if (haystack[j].equals(needle)) {
        i = j;
        break;
      }
    }
    return i;
  }
}
