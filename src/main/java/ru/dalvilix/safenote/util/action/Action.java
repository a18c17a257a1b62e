/*
 * Safenote's name for the vslib Action interface, with no added members.
 */
package ru.dalvilix.safenote.util.action;

public interface Action<T> extends ru.vs.vslib.action.Action<T> {
}
