/*
 * Exposes the shared Controller to code that reaches it through its host.
 */
package ru.dalvilix.safenote;

public interface ControllerProvider {
    Controller getController();
}
