/*
 * Callback variant that receives an ActionResult instead of a typed value.
 */
package ru.vs.vslib.action;

public interface ActionCallback2 {
  /** May throw */
  void actionPerformed(ActionResult r) throws Exception;
}
