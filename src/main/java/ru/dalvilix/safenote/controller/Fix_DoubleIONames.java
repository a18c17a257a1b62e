/*
 * Walks the notes directory tree and renames every file or directory whose name has reserved
 * symbols to the cleaned name. When the cleaned name would match another entry ignoring case, it
 * uses a numbered free variant instead. checkDir first handles each entry of a directory, then
 * lists the directory again and recurses into each subdirectory. The recursion therefore sees the
 * names produced by the renames. checkEntry and fix are standalone helpers that checkDir does not
 * call.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;

import java.io.File;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;

public class Fix_DoubleIONames {
    private static final String TAG = Fix_DoubleIONames.class.getSimpleName();

    public static void fixNotepadIOTree(Activity ac) throws Exception {
        Log.d(TAG, "fixNotepadIOTree: ");
        File dir = App.getApp(ac).getPrefs().getNotesDir();
        checkDir(dir);
    }

    /**
     * Renames the entries of d, then recurses. The order matters: the second listing happens after
     * the renames, so the recursion visits the renamed directories.
     */
    static void checkDir(final File d) throws Exception {
        Log.d(TAG, "checkDir() called with: d = [" + d + "]");
        iterateDirForEntry(d, new FileAction() {
            @Override
            public void run(File f) throws Exception {
                // f2 is f with reserved symbols replaced, in the same parent directory.
                final File f2 = XIO.combine(f.getParentFile(), XIO.replaceReservedSymbolsWith_(f.getName()));
                Log.d(TAG, "checkDir(): dir = " + d);
                Log.d(TAG, "checkDir(): name1 = " + f.getName());
                Log.d(TAG, "checkDir(): name2 = " + f2.getName());
                // count case-insensitive matches of the cleaned name, stopping at the second one
                int r = f.getName().equalsIgnoreCase(f2.getName()) ? 0 : 1;
                // Counts names in d equal to the cleaned name ignoring case; when f itself does not
                // match, r starts at 1 in its place. Two or more then mean the cleaned name
                // collides, so a numbered free name is chosen instead.
                for (String s : d.list())
                    if (s.equalsIgnoreCase(f2.getName())) {
                        r++;
                        if (r > 1) break;
                    }
                // Without a collision the cleaned name is used as is. With one, for example
                // cleaned "note.txt" matching an existing "Note.txt", the candidates note_1.txt,
                // note_2.txt and so on are tried until XIO.exist reports one free.
                File f3 = f2;
                if (r > 1) {
                    Log.d(TAG, "r > 1");
                    if (XDir.isDirectory(f))
                        f3 = getSafePathForDir(f2, f2.getParentFile());
                    else
                        f3 = getSafePathForFile(f2, f2.getParentFile());
                }
                // Entries whose name is already clean and free keep their name and are not
                // touched.
                if (!f.getName().equals(f3.getName())) {
                    XIO.rename(f, f3.getName());
                    Log.d(TAG, "rename: from" + f);
                    Log.d(TAG, "rename: to" + f3);
                }

            }
        });
        iterateDirForDir(d, new FileAction() {
            @Override
            public void run(File f) throws Exception {
                checkDir(f);
            }
        });
    }

    static void iterateDirForEntry(final File d, FileAction fileAction) throws Exception {
        Log.d(TAG, "iterateDir() called with: d = [" + d + "]");
        // The listing is taken once before the loop. Renames made by fileAction do not change
        // which entries are visited.
        File[] r = d.listFiles();
        for (File f : r) {
            fileAction.run(f);
        }
    }

    /**
     * Lists d itself, so a directory renamed earlier is seen under its new name.
     */
    static void iterateDirForDir(final File d, FileAction fileAction) throws Exception {
        Log.d(TAG, "iterateDir() called with: d = [" + d + "]");
        File[] r = d.listFiles();
        for (File f : r) {
            if (XDir.isDirectory(f))
                fileAction.run(f);
        }
    }

    /**
     * Returns true only when two or more names in dir match name ignoring case, stopping at the
     * second match.
     */
    static boolean checkEntry(String name, File dir) {
        Log.d(TAG, "checkEntry() called with: name = [" + name + "], dir = [" + dir + "]");
        int r = 0;
        for (String s : dir.list())
            if (s.equalsIgnoreCase(name)) {
                r++;
                if (r > 1) return true;
            }
        return false;
    }

    /**
     * Moves src to the first free numbered name next to itself, using the directory or file
     * variant as fits.
     */
    static void fix(File src) throws Exception {
        Log.d(TAG, "fix() called with: src = [" + src + "]");
        if (XDir.isDirectory(src)) {
            File d = getSafePathForDir(src, src.getParentFile());
            Log.d(TAG, "fix: d = " + d.getAbsolutePath());
            XIO.rename(src, d.getName());
        } else {
            File f = getSafePathForFile(src, src.getParentFile());
            Log.d(TAG, "fix: f = " + f.getAbsolutePath());
            XIO.rename(src, f.getName());
        }
    }

    /**
     * Tries name, then name_1, name_2 and so on in dstDir until XIO.exist is false. The extension
     * is not split off, so a directory named "a.b" becomes "a.b_1".
     */
    static File getSafePathForDir(File srcDir, File dstDir) throws Exception {
        Log.d(TAG, "getSafePathForDir() called with: srcDir = [" + srcDir + "], dstDir = [" + dstDir + "]");
        File r = XIO.combine(dstDir, srcDir.getName());
        int n = 0;
        while (XIO.exist(r)) {
            n++;
            r = XIO.combine(dstDir, srcDir.getName() + "_" + n);
        }
        return r;
    }

    /**
     * Puts the number before the extension: "list.txt" becomes "list_1.txt". A name without an
     * extension gets no dot, because ext stays empty.
     */
    static File getSafePathForFile(File srcFile, File dstDir) throws Exception {
        Log.d(TAG, "getSafePathForFile() called with: srcFile = [" + srcFile + "], dstDir = [" + dstDir + "]");

        File r = XIO.combine(dstDir, srcFile.getName());
        String noext = XFile.getFileNameWithoutExtension(srcFile);
        String ext = XFile.getExtension(srcFile);
        if (!ext.equals("")) ext = "." + ext;
        int n = 0;
        while (XIO.exist(r)) {
            n++;
            r = XIO.combine(dstDir, noext + "_" + n + ext);
        }
        return r;
    }

    /**
     * Callback run on each entry visited. Its exceptions stop the walk and reach
     * fixNotepadIOTree's caller.
     */
    interface FileAction {
        void run(File file) throws Exception;
    }
}
