package ru.dalvilix.safenote;

public interface ControllerProvider {
    X getController();
}
