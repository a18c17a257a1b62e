package ru.dalvilix.safenote;

public interface Y {
    X x();
}
