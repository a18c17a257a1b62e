package ru.vs.vslib.action;

/**
 * A named operation with an icon that a menu can list and run.
 */
public interface Action<T> {
  CharSequence getName();
  /** @return icon resource id */
  int getIcon();
  /** Perform Action
   * @param params Optional parameters */
  void performAction(T... params);
}
