package ru.vs.vslib.action;

/**
 * An Action that also supplies a color resource for display.
 */
public interface Action2<T> extends Action<T> {
  /** @return color resource */
  int getColor();
}
