/*
 * Walks directory trees for counting, iterating, creating, deleting, listing and path checks, all
 * through java.io.File. The counting and listing methods recurse by calling themselves on each
 * subdirectory, so their work grows with the size and depth of the tree. forEachFile hands only
 * plain files to the caller's IAction and stops the whole walk on the first false. IAction and
 * ICrypto are callback contracts, and XFile's move and copy take an ICrypto to get the bytes they
 * write. The class keeps no state, and delete pairs with XFile.delete for plain files.
 */
package ru.dalvilix.safenote.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.controller.FileInfo;

public class XDir {
    /**
     * Sums countDirsInEntry over each selected entry; an empty list gives 0, and an entry that
     * lies inside another selected entry is counted again.
     */
    public static int countDirsInEntries(List<File> selectedFiles) {
        int count = 0;
        for (File index : selectedFiles) {
            count += countDirsInEntry(index);
        }
        return count;
    }

    /**
     * Counts the entry itself when it is a directory, plus every directory below it; for a
     * directory a holding b and c, with d inside b, the result is 1 + (1 + 1) + 1 = 4.
     */
    public static int countDirsInEntry(File selectedFile) {
        int result = 0;
        // A plain file counts 0 and is never listed.
        if (selectedFile.isFile()) {
            return 0;
        }
        File[] list = selectedFile.listFiles();
        // A missing or unreadable directory counts 0.
        if (list == null) return 0;
        result += 1;
        for (File subFile : list) {
            if (subFile.isDirectory()) {
                result += countDirsInEntry(subFile);
            }
        }
        return result;
    }

    /**
     * Sums countFilesInEntry over the selected entries, with 0 for an empty list.
     */
    public static int countFilesInEntries(List<File> selectedFiles) {
        int count = 0;
        for (File index : selectedFiles) {
            count += countFilesInEntry(index);
        }
        return count;
    }

    /**
     * Counts the files in the entry and in all of its subdirectories; a plain file counts as 1.
     */
    public static int countFilesInEntry(File selectedFile) {
        int result = 0;
        if (selectedFile.isFile()) {
            return 1;
        }
        File[] list = selectedFile.listFiles();
        // A missing or unreadable directory counts 0.
        if (list == null) return 0;
        // Each non-directory child adds one and each subdirectory adds its own total, so a
        // directory with x.txt and sub/ holding y.txt and z.txt gives 1 + 2 = 3.
        for (File subFile : list) {
            if (!subFile.isDirectory()) {
                result += 1;
            } else {
                result += countFilesInEntry(subFile);
            }
        }
        return result;
    }

    /**
     * Callback for forEachFile and forEach1stLevelOnly; returning false stops the walk and makes
     * the walker return false, and a thrown exception passes straight out of the walker.
     */
    public interface IAction {
        boolean process(File entry) throws Exception;
    }

    /**
     * Callback that XFile.move and XFile.copy use to produce the bytes written to the target; a
     * null from cryptoRun makes them skip the write, and move checks isCancel once before doing
     * any work.
     */
    public interface ICrypto {
        byte[] cryptoRun(File currentFile) throws Exception;

        int getDecryptedFilesCount();

        List<File> getNotDecryptedFiles();

        boolean isCancel();

        void setCancel();
    }

    /**
     * Recurses depth-first, calling the action on plain files only; directories are entered but
     * never passed to it. A missing entry returns false, and an entry that is itself a file
     * returns true without calling the action.
     */
    public static boolean forEachFile(File entry, IAction process) throws Exception {
        if (!entry.exists()) {
            return false;
        }
        if (entry.isFile()) {
            return true;
        }
        String[] subFiles = entry.list();
        // Children are visited in the order entry.list() returns them, and the File API does not
        // fix that order.
        for (int q = 0, count = subFiles.length; q < count; q++) {
            File subFile = XIO.combine(entry, subFiles[q]);
            if (subFile.isFile()) {
                if (!process.process(subFile)) {
                    return false;
                }
            } else {
                // A false from any nested walk ends this level too, so one false unwinds the whole
                // traversal.
                if (!forEachFile(subFile, process)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Calls the action on each direct child, files and directories alike, with no recursion; an
     * empty directory returns true.
     */
    public static boolean forEach1stLevelOnly(File entry, IAction process) throws Exception {
        if (!entry.exists()) {
            return false;
        }
        if (entry.isFile()) {
            return true;
        }
        File[] listFiles = entry.listFiles();
        boolean result = true;
        for (File subFile : listFiles) {
            result = process.process(subFile);
            if (!result) {
                return false;
            }
        }
        return result;
    }

    public static void create(File entry) throws Exception {
        if (XFile.isFile(entry)) {
            throw new Exception(String.format("Can't create directory %s because a file with the same name already exists.", entry));
        }
        // mkdirs also returns false when the directory already exists, so the isDirectory check
        // turns that case into success and throws only when no directory is there.
        if (!entry.mkdirs()) {
            if (!isDirectory(entry)) {
                throw new Exception(String.format("Can't create directory %s", entry));
            }
        }
    }

    public static boolean isDirectory(File entry) {
        return entry.isDirectory();
    }

    /**
     * Deletes children before their parent because File.delete removes only empty directories; a
     * plain file or a missing path passed here is left alone, which is why XIO.delete sends files
     * to XFile.delete.
     */
    public static void delete(File entry) throws Exception {
        if (isDirectory(entry)) {
            String[] files = entry.list();
            {
                for (int q = 0, cnt = files.length; q < cnt; q++) {
                    File subEntry = combine(entry, files[q]);
                    if (XDir.isDirectory(subEntry)) {
                        XDir.delete(subEntry);
                    } else {
                        XFile.delete(subEntry);
                    }
                }
                entry.delete();
            }
        }
    }

    public static File combine(File dir, String entry) {
        return new File(dir, entry);
    }

    /**
     * Compares absolute paths as plain strings, so paths that differ only in case or in "." and
     * ".." segments count as different.
     */
    public static boolean equalsPath(File from, File to) {
        return to.getAbsolutePath().equals(from.getAbsolutePath());
    }

    /**
     * True only when `to` lies strictly below `from`, and equal paths give false. The trailing
     * separator keeps "/a/bc" from matching "/a/b". For example, "/a/b/c/" starts with "/a/b/", so
     * the result is true.
     */
    public static boolean subPath(File from, File to) {
        if (to.getAbsolutePath().equals(from.getAbsolutePath())) {
            return false;
        }
        return (to.getAbsolutePath() + File.separator).startsWith(from.getAbsolutePath() + File.separator);
    }

    /**
     * Returns the immediate subdirectories only, in listFiles order.
     */
    public static List<File> listDirs(File dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        for (File subFile : files) {
            if (XDir.isDirectory(subFile)) {
                result.add(subFile);
            }
        }
        return result;
    }

    /**
     * Keeps every immediate child that is not a directory, without recursion.
     */
    public static List<File> listFilesOnly(File dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        for (File subFile : files) {
            if (!XDir.isDirectory(subFile)) {
                result.add(subFile);
            }
        }
        return result;
    }

    /**
     * Lists subdirectories recursively, skipping directories whose names match one of the excluded dirs.
     */
    public static List<FileInfo> listDirs_IncludingSubDirs_ExcludingDirAndSubDirs(FileInfo selectedFileInfo, List<File> excludeDirs) throws Exception {
        // Results come in pre-order, with each kept directory followed at once by all its kept
        // descendants. Each FileInfo's level is its parent's plus one, so children of a level-0
        // selection get level 1.
        List<FileInfo> result = new ArrayList<>();
        List<File> dirs = XDir.listDirs(selectedFileInfo.dFile);
        boolean cantCut;
        for (File checkDir : dirs) {
            cantCut = false;
            for (File excludeDir : excludeDirs) {
                // Only names are compared, ignoring case, so excluding "Temp" also drops any
                // "temp" at any depth, together with its whole subtree, since the recursion below
                // is skipped.
                if (checkDir.getName().equalsIgnoreCase(excludeDir.getName())) {
                    cantCut = true;
                    break;
                }
            }
            if (!cantCut) {
                FileInfo fileInfoResult = new FileInfo(checkDir, selectedFileInfo.level + 1);
                result.add(fileInfoResult);
                result.addAll(listDirs_IncludingSubDirs_ExcludingDirAndSubDirs(fileInfoResult, excludeDirs));
            }
        }
        return result;
    }
}
