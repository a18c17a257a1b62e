/*
 * Base action with an empty name and icon id 0; subclasses supply only performAction.
 */
package ru.vs.vslib.action;

public abstract class BaseAction implements Action {
  @Override
  public CharSequence getName() {
    return "";
  }

  @Override
  public int getIcon() {
    return 0;
  }
}
