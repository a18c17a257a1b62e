package ru.dalvilix.safenote.util.share;

/**
 * The notepad's name for the shared ru.vs.vslib.share.XShare helpers.
 */
public class XShare extends ru.vs.vslib.share.XShare {
}
