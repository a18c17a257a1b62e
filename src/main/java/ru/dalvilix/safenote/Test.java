/*
 * Walks the notes directory tree and renames entries whose names clash with a sibling when case is
 * ignored, appending _1, _2 and so on until the name is free. checkDir first fixes clashes among
 * the entries of one directory, then lists it again and recurses into each subdirectory. The
 * nested ZIO, ZFile and ZDir wrappers serve checkCaseSensitivity, which probes the temp directory
 * with names that differ only in case.
 */
package ru.dalvilix.safenote;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;

public class Test {

    private static final String TAG = Test.class.getSimpleName();

    public static void run(Activity a) {
        // Any failure in the walk is logged and swallowed, so run never throws to its caller.
        try {
            fixNotepadIOTree(a);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    private static void fixNotepadIOTree(Activity a) throws Exception {
        Log.d(TAG, "fixNotepadIOTree: ");
        File f = App.getApp(a).getPrefs().getNotesDir();
        checkDir(f);
    }

    /**
     * Callback for the two directory walkers; an exception it throws ends the walk and propagates
     * up to run.
     */
    interface FileAction {
        void run(File f) throws Exception;
    }

    static void checkDir(final File d) throws Exception {
        Log.d(TAG, "checkDir() called with: d = [" + d + "]");
        iterateDirForEntry(d, new FileAction() {
            @Override
            public void run(File f) throws Exception {
                // Loops while the old name still clashes: with "note" and "Note" in d, entry
                // "note" is renamed to "note_1", after which checkEntry finds a single match and
                // stops; "Note" then has no clash.
                while (checkEntry(f.getName(), d)) {
                    fix(f);
                }
            }
        });
        // Listed again after the renames above, so subdirectories are visited under their new
        // names.
        iterateDirForDir(d, new FileAction() {
            @Override
            public void run(File f) throws Exception {
                checkDir(f);
            }
        });
    }

    static void iterateDirForEntry(File d, FileAction fileAction) throws Exception {
        Log.d(TAG, "iterateDir() called with: d = [" + d + "]");

        // d must be a readable directory: File.listFiles returns null otherwise and the loop
        // throws NullPointerException.
        for (File f : d.listFiles()) {
            fileAction.run(f);
        }
    }

    static void iterateDirForDir(File d, FileAction fileAction) throws Exception {
        Log.d(TAG, "iterateDir() called with: d = [" + d + "]");

        for (File e : d.listFiles()) {
            if (XDir.isDirectory(e)) {
                fileAction.run(e);
            }
        }
    }

    /**
     * The entry itself counts once, so a second case-insensitive match means another sibling
     * clashes with it; the scan stops at that second match.
     */
    public static boolean checkEntry(String entry_name, File cur_d) {
        Log.d(TAG, "checkEntry() called with: name = [" + entry_name + "], dir = [" + cur_d + "]");
        int fn_usage_ignore_case_cnt = 0;
        for (String name : cur_d.list()) {
            if (name.equalsIgnoreCase(entry_name)) {
                fn_usage_ignore_case_cnt++;
                if (fn_usage_ignore_case_cnt > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void fix(File src) throws Exception {
        Log.d(TAG, "fix() called with: src = [" + src + "]");
        if (XDir.isDirectory(src)) {
            File d = getSafePathForDir(src, src.getParentFile());
            Log.d(TAG, "fix: d = " + d.getAbsolutePath());
            // Both branches keep the entry in its parent directory and only change its name to the
            // first free suffixed one.
            XIO.rename(src, d.getName());
        } else {
            File f = getSafePathForFile(src, src.getParentFile());
            Log.d(TAG, "fix: f = " + f.getAbsolutePath());
            XIO.rename(src, f.getName());
        }
    }

    static File getSafePathForDir(File srcDir, File dstDir) throws Exception {
        Log.d(TAG, "getSafePathForDir() called with: srcDir = [" + srcDir + "], dstDir = [" + dstDir + "]");

        int i = 0;
        // Starts from the entry's own name in its own parent, as fix passes it, which exists, so
        // the result is at least name_1: "docs" becomes "docs_1", or "docs_2" if "docs_1" is
        // taken.
        File dir = XIO.combine(dstDir, srcDir.getName());
        while (XIO.exist(dir)) {
            i++;
            dir = XIO.combine(dstDir, srcDir.getName() + "_" + String.valueOf(i));
        }
        return dir;
    }

    static File getSafePathForFile(File srcFile, File dstDir) throws Exception {
        Log.d(TAG, "getSafePathForFile() called with: srcFile = [" + srcFile + "], dstDir = [" + dstDir + "]");

        int i = 0;
        File file = XIO.combine(dstDir, srcFile.getName());
        String name1 = XFile.getFileNameWithoutExtension(srcFile);
        String ext1 = XFile.getExtension(srcFile);
        // The suffix goes before the extension: "a.txt" becomes "a_1.txt"; when XFile reports an
        // empty extension no dot is added and "a" becomes "a_1".
        if (!ext1.equals("")) {
            ext1 = "." + ext1;
        }
        while (XIO.exist(file)) {
            i++;
            file = XIO.combine(dstDir, name1 + "_" + String.valueOf(i) + ext1);
        }
        return file;
    }

    /**
     * Returns every sibling matching f's name ignoring case, f itself included when it exists; f
     * must have a parent directory.
     */
    public static List<File> getExistingEntriesWithTheSameIgnoreCaseName(File f) {
        List<File> list = new ArrayList<File>();
        for (File e : f.getParentFile().listFiles()) {
            if (e.getName().equalsIgnoreCase(f.getName())) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Empties the temp directory, creates file "x1", then tries to make "X1" as directory and
     * file, and logs what exists; on a case-insensitive file system f2.exists() already reports
     * true after only f1 was created.
     */
    private static void checkCaseSensitivity(Activity a) throws Exception {
        Log.d(TAG, "checkCaseSensitivity: ");
        File dst_d = App.getApp(a).getPrefs().getTempDir();
        ZDir.delete(dst_d);
        ZDir.create(dst_d);
        File f1 = XIO.combine(dst_d, "x1");
        File f2 = XIO.combine(dst_d, "X1");
        Log.d(TAG, "checkCaseSensitivity: f1.exists()" + f1.exists());
        Log.d(TAG, "checkCaseSensitivity: f2.exists()" + f2.exists());
        Log.d(TAG, "checkCaseSensitivity: XFile.create(f1)" + ZFile.create(f1));
        Log.d(TAG, "checkCaseSensitivity: f1.mkdirs()" + f1.mkdirs());
        Log.d(TAG, "checkCaseSensitivity: f2.mkdirs()" + f2.mkdirs());
        Log.d(TAG, "checkCaseSensitivity: XFile.create(f2)" + ZFile.create(f2));
        Log.d(TAG, "checkCaseSensitivity: f1.exists()" + f1.exists());
        Log.d(TAG, "checkCaseSensitivity: f2.exists()" + f2.exists());
        Log.d(TAG, "checkCaseSensitivity: ZFile.isFile(f1)" + ZFile.isFile(f1));
        Log.d(TAG, "checkCaseSensitivity: ZFile.isFile(f2)" + ZFile.isFile(f2));
        Log.d(TAG, "checkCaseSensitivity: ZDir.isDirectory(f1)" + ZDir.isDirectory(f1));
        Log.d(TAG, "checkCaseSensitivity: ZDir.isDirectory(f2)" + ZDir.isDirectory(f2));
    }

    public static class ZIO {

        public static boolean isFileOrDirExists(File file) {
            return file.exists();
        }
    }

    public static class ZFile {

        public static boolean isFile(File f) {
            return f.isFile();
        }

        public static boolean isFileExists(File f) {
            // Only a regular file counts as existing, so delete below skips directories and
            // missing paths.
            return f.isFile();
        }

        public static void delete(File f) throws Exception {
            if (isFileExists(f)) {
                if (!f.delete()) {
                    throw new Exception("Can not delete file: " + f.getAbsolutePath());
                }
            }
        }

        public static boolean create(File f) throws IOException {
            return f.createNewFile();
        }
    }

    public static class ZDir {

        public static boolean isDirectory(File f) {
            return f.isDirectory();
        }

        public static boolean isDirectoryExists(File f) {
            return f.isDirectory();
        }

        public static void delete(File d) throws Exception {
            if (isDirectoryExists(d)) {
                // Children go first because File.delete only removes an empty directory.
                for (File f : d.listFiles()) {
                    if (isDirectory(f)) {
                        delete(f);
                    } else {
                        ZFile.delete(f);
                    }
                }
                if (!d.delete()) {
                    throw new Exception("Can't delete directory: " + d.getAbsolutePath());
                }
            }
        }

        public static void create(File d) throws Exception {
            // No-op when the directory already exists; mkdirs also creates missing parents, and a
            // false result means the directory could not be made.
            if (!isDirectoryExists(d)) {
                if (!d.mkdirs()) {
                    throw new Exception("Can't create directory: " + d.getAbsolutePath());
                }
            }
        }
    }

}
