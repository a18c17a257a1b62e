/*
 * Mutable result holder: ok starts true, and errors and data start null.
 */
package ru.vs.vslib.action;

public class ActionResult {
  public boolean ok;
  public String errors;
  public Object data;
  public ActionResult() {
    ok = true;
  }
}
