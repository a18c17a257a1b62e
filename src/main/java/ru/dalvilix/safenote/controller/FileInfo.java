package ru.dalvilix.safenote.controller;

import java.io.File;

/**
 * A directory and its depth below the notes root (0 = the root), for the indented folder picker.
 */
public class FileInfo {
    public File dFile;
    public int level;

    public FileInfo(File dFile, int level) {
        this.dFile = dFile;
        this.level = level;
    }
}
