/*
 * Safenote's name for the vslib ActionCallback interface, with no added members.
 */
package ru.dalvilix.safenote.util.action;

public interface ActionCallback<T> extends ru.vs.vslib.action.ActionCallback<T> {
}
