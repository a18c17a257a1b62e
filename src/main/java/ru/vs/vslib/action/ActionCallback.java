/*
 * Callback that receives a typed action result and may throw.
 */
package ru.vs.vslib.action;

public interface ActionCallback<T> {
  /** May throw */
  void actionPerformed(T actionResult) throws Exception;
}
