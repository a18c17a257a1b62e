/*
 * Gathers storage helpers built on java.io and on Android's Environment and StatFs: path joining,
 * stream copying, storage queries, recursive size totals and their formatting, renaming, and
 * choosing a free name in a directory. The size getters return raw byte counts, which the
 * _Formated variants and the external-storage ones pass through formatSize. getSafePathForDir and
 * getSafePathForFile call exist, which matches names case-insensitively, and add "_1", "_2" and so
 * on until no sibling matches. Deletion is handed to XDir or XFile, and the class keeps no state
 * beyond its constants.
 */
package ru.dalvilix.safenote.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;

public class XIO {
    //-----------------------------------------------------------------------------
    //Constants
    public static final String LINE_SEPARTOR = System.getProperty("line.separator");
    /**
     * Chunk size for the copy loops here and in XFile.write(InputStream, File).
     */
    public static final int BUFFER_SIZE = 2048;
    /**
     * The value InputStream.read returns at end of stream; the copy loops stop on it.
     */
    public static final int EOF_MARK = -1;
    //-----------------------------------------------------------------------------

    public static File getAppFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getDataDirectory() {
        return Environment.getDataDirectory();
    }

    //-----------------------------------------------------------------------------
    //Utils

    public static File combine(File path, String... paths) {
        // Appends each part in turn, so ("a", "b", "c") gives a/b/c, and no parts returns path
        // itself.
        File result = path;
        for (String part : paths) {
            result = new File(result, part);
        }
        return result;
    }

    public static File combine(String path, String... paths) {
        File result = new File(path);
        for (String part : paths) {
            result = new File(result, part);
        }
        return result;
    }
    //-----------------------------------------------------------------------------

    public static void close(Closeable output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
    }

    public static String streamToString(InputStream is) {
        // The \A delimiter matches only the start of input, so the single token is the whole
        // stream; an empty stream has no token, and next throws NoSuchElementException.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.next();
    }

    /**
     * Copies until end of stream and returns the number of bytes moved; neither stream is closed,
     * so the caller owns both.
     */
    public static int write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n = 0, count = 0;
        while (EOF_MARK != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static boolean isExternalAvailable() {
        String state = android.os.Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only media report a different state and give
        // false.
        return state.equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * use {@link #isExternalAvailable} first before using
     */
    public static File getExternalStorageDirectory() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    /**
     * use {@link #isExternalAvailable} first before using
     */
    public static File getExternalAppFilesDirectory(Context context) {
        // The internal files directory's absolute path is nested under the external storage root,
        // so the internal layout is mirrored there.
        File result = null;
        result = new File(getExternalStorageDirectory(), context.getFilesDir().getAbsolutePath());
        return result;
    }

    /**
     * format result
     */
    public static String getMemorySize_Entries_Formated(List<File> entries) throws Exception {
        String result;
        result = formatSize(getMemorySize_Entries(entries));
        return result;
    }

    /**
     * Totals file lengths under each entry, and directories add nothing of their own: a directory
     * holding a 100-byte file and a subdirectory with a 50-byte file gives 150.
     */
    public static long getMemorySize_Entries(List<File> entries) throws Exception {
        long result = 0;
        for (File entry : entries) {
            if (XDir.isDirectory(entry)) {
                File[] subEntries = entry.listFiles();
                for (File subEntry : subEntries) {
                    long tempSize = 0;
                    if (XDir.isDirectory(subEntry)) {
                        List<File> list = new ArrayList<>();
                        list.add(subEntry);
                        // Recurses by wrapping the subdirectory in a one-element list, which
                        // reuses the list-taking signature.
                        tempSize = getMemorySize_Entries(list);
                    } else {
                        tempSize = subEntry.length();
                    }
                    result += tempSize;
                }
            } else {
                // A plain file adds its length, and a missing path adds 0 because File.length
                // returns 0 for it.
                result += entry.length();
            }
        }
        return result;
    }

    public static String getMemorySize_InternalAvailable_Formated() {
        String result;
        result = formatSize(getMemorySize_InternalAvailable());
        return result;
    }

    public static long getMemorySize_InternalAvailable() {
        long result = 0;
        StatFs stat = null;
        long blockSize = 0;
        long availableBlocks = 0;
        // Free space is available blocks times block size, with both held in long so the product
        // is computed in long; 1,000 blocks of 4,096 bytes give 4,096,000.
        stat = new StatFs(getDataDirectory().getPath());
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();
        result = availableBlocks * blockSize;
        return result;
    }

    public static String getMemorySize_InternalTotal_Formated() {
        String result;
        result = formatSize(getMemorySize_InternalTotal());
        return result;
    }

    public static long getMemorySize_InternalTotal() {
        long result = 0;
        StatFs stat = null;
        long blockSize = 0;
        long totalBlocks = 0;
        stat = new StatFs(getDataDirectory().getPath());
        blockSize = stat.getBlockSize();
        // Uses the total block count instead of the available blocks, so the figure includes space
        // already in use.
        totalBlocks = stat.getBlockCount();
        result = totalBlocks * blockSize;
        return result;
    }

    public static String getMemorySize_ExternalAvailable(String defaultValue) {
        // Returns defaultValue unchanged when external storage is not mounted, and a formatted
        // size otherwise.
        String result = defaultValue;
        StatFs stat = null;
        long blockSize = 0;
        long availableBlocks = 0;
        if (isExternalAvailable()) {
            File externalDir = getExternalStorageDirectory();
            stat = new StatFs(externalDir.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            result = formatSize(availableBlocks * blockSize);
        }
        return result;
    }

    public static String getMemorySize_ExternalTotal(String defaultValue) {
        // Uses the same fallback as the available-space variant but counts all blocks.
        String result = defaultValue;
        StatFs stat = null;
        long blockSize = 0;
        long totalBlocks = 0;
        if (isExternalAvailable()) {
            File externalDir = getExternalStorageDirectory();
            stat = new StatFs(externalDir.getPath());
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            result = formatSize(totalBlocks * blockSize);
        }
        return result;
    }

    /**
     * for example returns "999,999KB"
     */
    public static String formatSize(long size) {
        // Divides by 1024 at most twice, rounding down, then groups digits in threes with commas.
        // For example, 1,048,575 bytes becomes 1023 and prints "1,023KB", while 5,000,000 bytes
        // becomes 4882 KB and then "4MB".
        String result;
        long divisor = 1;
        String measure = "bytes";
        if (size >= 1024) {
            measure = "KB";
            divisor = 1024;
            size = size / divisor;
            if (size >= 1024) {
                measure = "MB";
                divisor = 1024;
                size = size / divisor;
            }
        }
        result = Long.toString(size);
        StringBuilder sb = new StringBuilder(result);
        // Inserts from the right so that earlier positions do not shift: "1234567" gets a comma at
        // 4 and then at 1, giving "1,234,567".
        for (int q = sb.length() - 3; q > 0; q = q - 3) {
            sb.insert(q, ',');
        }
        sb.append(measure);
        result = sb.toString();
        return result;
    }

    public static List<File> cloneEntries(List<File> source) {
        // Each copy is built from the absolute path, so relative entries come back absolute, in
        // the same order.
        List<File> result = new ArrayList<>(source.size());
        for (File index : source) {
            result.add(new File(index.getAbsolutePath()));
        }
        return result;
    }

    public static File cloneEntry(File source) {
        File result;
        result = new File(source.getAbsolutePath());
        return result;
    }

    /**
     * Sends directories to the recursive XDir.delete and everything else to XFile.delete.
     */
    public static void delete(File entry) throws Exception {
        if (XDir.isDirectory(entry)) {
            XDir.delete(entry);
        } else {
            XFile.delete(entry);
        }
    }

    public static String replaceReservedSymbolsWith_(String entryName) {
        // Each listed character becomes an underscore, so "a:b?c" becomes "a_b_c".
        String result = entryName
                .replace("|", "_")
                .replace("\\", "_")
                .replace("/", "_")
                .replace("?", "_")
                .replace("*", "_")
                .replace("<", "_")
                .replace("\"", "_")
                .replace(":", "_")
                .replace(">", "_")
                .replace("'", "_")
                .replace("%", "_");
        result = StringUtil.trimEnd(result, ' ');
        result = StringUtil.trimStart(result, ' ');
        // A name left empty becomes "_", and a leading dot gets an underscore in front, so ".cfg"
        // becomes "_.cfg".
        if (result.isEmpty()) {
            result = "_";
        }
        if (result.startsWith(".")) {
            result = "_" + result;
        }
        return result;
    }

    /**
     * @param newName full new name with extension
     */
    public static void rename(File entry, String newName) throws Exception {
        // The new name is resolved in the entry's own parent, so this renames in place rather than
        // moving; a false from renameTo throws.
        if (!entry.renameTo(combine(entry.getParentFile(), newName))) {
            throw new Exception(String.format("Cant rename: %s", entry));
        }
    }

    public static String getUniqueName() {
        // Returns a random UUID string that has no link to the time.
        return UUID.randomUUID().toString();
    }

    /**
     * @return String like "170524-091649-964"
     */
    public static String getNameLike_yyMMdd_hhmmss_SSS() {
        // HH is the 24-hour field, so 21:16:49 prints as 211649.
        return new SimpleDateFormat("yyMMdd-HHmmss-SSS", Locale.US).format(new Date());
    }

    /**
     * Matches names case-insensitively within the parent, so "A.txt" counts as existing when
     * "a.txt" is there. An entry with no parent, or a parent that cannot be listed, reports false.
     */
    public static boolean exist(File entry) {
        boolean result = false;
        File parentDir = entry.getParentFile();
        if (parentDir == null) {//parentDir == null means it is like root directory with no parent directory
            result = false;
        } else {
            File[] files = parentDir.listFiles();
            if (files == null) return false;
            for (File index : files) {
                if (index.getName().equalsIgnoreCase(entry.getName())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static File getSafePathForDir(String targetName, File targetDir) throws Exception {
        // Tries targetName first, then "_1", "_2" and so on, so "Photos" becomes "Photos_1", and
        // returns the first name with no case-insensitive match in targetDir; nothing is created
        // on disk.
        File result = combine(targetDir, targetName);
        int q = 0;
        while (exist(result)) {
            q = q + 1;
            result = combine(targetDir, targetName + "_" + q);
        }
        return result;
    }

    public static File getSafePathForFile(String targetName, File targetDir) throws Exception {
        File result = combine(targetDir, targetName);
        int q = 0;
        String extension = "";
        String fileName;
        {
            // The suffix goes before the extension, so "note.txt" tries "note_1.txt", and
            // "archive." tries "archive_1" with no trailing dot.
            fileName = XFile.getFileNameWithoutExtension(targetName);
            extension = XFile.getExtension(targetName);
            if (!extension.equals("")) {
                extension = "." + extension;
            }
        }
        while (exist(result)) {
            q = q + 1;
            result = combine(targetDir, fileName + "_" + q + extension);
        }
        return result;
    }
}
