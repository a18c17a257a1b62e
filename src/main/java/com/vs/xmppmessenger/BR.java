/*
 * Holds the single binding-variable id, _all, which the binding mapper uses.
 */
package com.vs.xmppmessenger;

public class BR {
  public static final int _all = 0;
}
