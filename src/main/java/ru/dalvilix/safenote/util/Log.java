/*
 * Static logging helpers that forward to android.util.Log. e() also shows the trace in a dialog
 * when the static activity field is set. Failures inside the helpers are caught and printed rather
 * than thrown.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {
  /**
   * When non-null, e() also passes the message to DlgError.show with this activity; null means log
   * only.
   */
  public static Activity activity;

  public static void d(String tag, Object ... values){
    try {
      String s="";
      for (Object o : values)
        s+=o.toString()+", ";
      // Drops the trailing ", " so d(tag, 1, "a") logs "1, a"; a null value throws inside the try
      // and is only printed.
      if (s.length()>1) s=s.substring(0,s.length()-2);
      android.util.Log.d(tag, s);
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    } 
  }
  public static void e(String tag, Throwable t) {
    Log.e(tag, "", t);
  }
  public static void e(String tag, String s, Throwable t) {
    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      String sStackTrace = sw.toString(); // stack trace as a string
      pw.close();
      // A non-empty message goes above the trace, separated by a blank line.
      sStackTrace = (s == null || s.isEmpty() ? "" : s + "\n\n") + sStackTrace;
      android.util.Log.e(tag, sStackTrace, t);
      if (activity != null)
        DlgError.show(activity, sStackTrace, null);
    } catch (Throwable ignore){
      ignore.printStackTrace();
    }
  }
  public static void i(String tag, Object ... values) {}
}
