/*
 * Reads, writes, appends, copies, moves and deletes single files, and links them to XCrypto for
 * password-based encryption. Whole-file work goes through readAllBytes and the write overloads, so
 * encrypt, decrypt and the ICrypto-driven move and copy hold an entire file in memory at once.
 * move and copy take an overwrite flag, and when it is false and the target exists they return
 * without doing anything. The name helpers split extensions at the last dot, and the class keeps
 * no state.
 */
package ru.dalvilix.safenote.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.dalvilix.safenote.util.crypto.fix.XCrypto;

public class XFile {

    /**
     * creates the file if it does not exist yet
     */
    public static FileOutputStream createFileForOutput(File file) throws IOException {
        // create does nothing when the file already exists, and opening the stream then truncates
        // it, so any existing contents are lost.
        create(file);
        return new FileOutputStream(file.getAbsolutePath());
    }

    /**
     * creates the file if it does not exist yet
     */
    public static FileInputStream createFileForInput(File file) throws IOException {
        // Creating the file first means a missing file opens as an empty stream instead of making
        // FileInputStream throw.
        create(file);
        return new FileInputStream(file.getAbsolutePath());
    }

    /**
     * Returns true only when the file was newly made and false when it already existed; a missing
     * parent directory makes createNewFile throw IOException.
     */
    public static boolean create(File file) throws IOException {
        return file.createNewFile();
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    public static String getExtension(String fileName) {
        // Splits at the last dot: "a.tar.gz" gives "gz", "name." gives "", and ".bashrc" gives
        // "bashrc", since a leading dot still counts.
        int idx = fileName.lastIndexOf(".");
        if (idx == -1) {
            return "";
        } else if (idx == fileName.length() - 1) {//deal if last symbol is "."
            return "";
        } else {
            return fileName.substring(idx + 1);
        }
    }

    public static String getFileNameWithoutExtension(File file) {
        return getFileNameWithoutExtension(file.getName());
    }

    public static String getFileNameWithoutExtension(String fileName) {
        // Cuts at the last dot, so "a.tar.gz" gives "a.tar", "name." gives "name", and ".bashrc"
        // gives an empty string.
        int idx = fileName.lastIndexOf(".");
        if (idx == -1) {
            return fileName;
        } else {
            return fileName.substring(0, idx);
        }
    }

    /**
     * When the target exists and overwriteExisten is false, this returns without moving or
     * throwing; any renameTo failure throws with the source path.
     */
    public static void move(File from, File to, boolean overwriteExisten) throws Exception {
        if (!to.exists() || overwriteExisten) {
            if (!from.renameTo(to)) {
                throw new Exception("Cant move file " + from.getAbsolutePath());
            }
        }
    }

    /**
     * Moves by writing new bytes and then deleting the source rather than renaming, so the
     * callback can transform the content on the way.
     */
    public static void move(File from, File to, boolean overwriteExisten, XDir.ICrypto callBackCrypto) throws Exception {
        // Cancellation is checked only here, so a cancel set later does not stop this file.
        if (callBackCrypto != null && callBackCrypto.isCancel()) {
            return;
        }
        if (overwriteExisten || !to.exists()) {
            byte[] crypto;
            if (callBackCrypto != null) {
                crypto = callBackCrypto.cryptoRun(from);
            } else {
                crypto = XFile.readAllBytes(from);
            }
            // A null from the callback leaves both files untouched, and the source is deleted only
            // after the target has been written.
            if (crypto != null) {
                XFile.create(to);
                XFile.write(to, crypto);
                XFile.delete(from);
            }
        }
    }

    /**
     * @param prefix example:     "myTest123"
     * @param extension example: "jpg"
     * @return example: "myTest123-171205-123456-099.jpg"
     */
    public static String getUniqueName(String prefix, String extension) {
        // An empty prefix gets no dash, giving for example "171205-123456-099.jpg".
        if (!prefix.equals("")) {
            prefix = prefix + "-";
        }
        // "HH" is the 24-hour field, so 09:00 and 21:00 of the same day format apart.
        prefix += new SimpleDateFormat("yyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        // The extension is joined with a dot even when it is empty, so "" yields a name ending in
        // ".".
        return prefix + "." + extension;
    }

    /**
     * @param outputFile if already exists - will be overwritten
     */
    public static void encrypt(File inputFile, File outputFile, String vaultPass) throws Exception {
        // The whole file is read into memory and encrypted in one call, then written over
        // outputFile.
        byte[] data = XFile.readAllBytes(inputFile);
        byte[] result = XCrypto.encryptB2B(data, vaultPass);
        XFile.write(outputFile, result);
    }

    /**
     * @param outputFile if already exists - will be overwritten
     */
    public static void decrypt(File inputFile, File outputFile, String vaultPass) throws Exception {
        byte[] data = XFile.readAllBytes(inputFile);
        byte[] result = XCrypto.decryptB2B(data, vaultPass);
        XFile.write(outputFile, result);
    }

    /**
     * Works like the three-argument form but returns the ciphertext instead of writing it.
     */
    public static byte[] encrypt(File inputFile, String vaultPass) throws Exception {
        byte[] data = XFile.readAllBytes(inputFile);
        return XCrypto.encryptB2B(data, vaultPass);
    }

    public static byte[] decrypt(File inputFile, String vaultPass) throws Exception {
        byte[] data = XFile.readAllBytes(inputFile);
        return XCrypto.decryptB2B(data, vaultPass);
    }

    /**
     * Returns the decrypted content as a String through XCrypto.decryptB2S and leaves the file
     * unchanged.
     */
    public static String decryptF2S(File inputFile, String vaultPass) throws Exception {
        byte[] data = XFile.readAllBytes(inputFile);
        return XCrypto.decryptB2S(data, vaultPass);
    }

    public static void copy(File from, File to, boolean overwriteExisten) throws Exception {
        // A missing target is created, and an existing one is copied over only when
        // overwriteExisten is true.
        if (!to.exists()) {
            to.createNewFile();
        } else {
            if (!overwriteExisten) {
                return;
            }
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            FileInputStream fis = new FileInputStream(from);
            inputChannel = fis.getChannel();
            FileOutputStream fos = null;
            // Opening FileOutputStream truncates the target, so a longer old file leaves no stale
            // tail after a shorter copy.
            fos = new FileOutputStream(to);
            outputChannel = fos.getChannel();
            // Transfers inputChannel.size() bytes, starting at position 0 of the target.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            // Both channels are closed even when opening or the transfer throws, and close accepts
            // null for a channel that was never opened.
            close(inputChannel);
            close(outputChannel);
        }
    }

    public static void copy(File from, File to, boolean overwriteExisten, XDir.ICrypto callBackCrypto) throws Exception {
        // With a callback, the target receives the returned bytes and a null return leaves it as
        // it was; without one, this falls back to the channel copy, which applies the same
        // overwrite rule.
        if ((!to.exists() || overwriteExisten)) {
            if (callBackCrypto != null) {
                byte[] crypto = callBackCrypto.cryptoRun(from);
                if (crypto != null) {
                    XFile.write(to, crypto);
                }
            } else {
                copy(from, to, overwriteExisten);
            }
        }
    }

    /**
     * Swallows IOException on close so that cleanup in finally blocks cannot hide the original
     * error; null is ignored.
     */
    public static void close(Closeable output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
    }

    public static boolean isFile(File file) {
        return file.isFile();
    }

    /**
     * Deletes plain files only; a missing path or a directory passes silently, and a failed delete
     * throws with the file name but not its directory.
     */
    public static void delete(File file) throws Exception {
        if (isFile(file)) {
            if (!file.delete()) {
                throw new Exception("Can not delete file \"" + file.getName() + "\"");
            }
        }
    }

    public static String readAllText(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[(int) fis.available()];
            fis.read(buffer);
            // Bytes are decoded with the platform default charset.
            return new String(buffer);
        } finally {
            close(fis);
        }
    }

    public static byte[] readAllBytes(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[(int) fis.available()];
            fis.read(buffer);
            return buffer;
        } finally {
            close(fis);
        }
    }

    /**
     * Appends the text of from to the end of existing, creating either file first if it is
     * missing, so a missing source adds nothing.
     */
    public static void append(File existing, File from) throws IOException {
        if (!from.exists()) {
            from.createNewFile();
        }
        if (!existing.exists()) {
            existing.createNewFile();
        }
        String contents = readAllText(from);
        append(existing, contents);
    }

    public static void write(File existing, String contents) throws IOException {
        FileOutputStream fos = null;
        try {
            XFile.create(existing);
            fos = new FileOutputStream(existing.getAbsolutePath());
            // getBytes uses the platform default charset, the same one readAllText and the
            // FileWriter in append use, and the truncating stream leaves the file holding exactly
            // contents.
            fos.write(contents.getBytes());
        } finally {
            close(fos);
        }
    }

    public static void write(File existing, byte[] contents) throws IOException {
        FileOutputStream fos = null;
        try {
            XFile.create(existing);
            fos = new FileOutputStream(existing.getAbsolutePath());
            // Replaces the file's contents with the array, so an empty array leaves an empty file.
            fos.write(contents);
        } finally {
            close(fos);
        }
    }

    public static void append(File existing, String contents) throws IOException {
        FileWriter writer = null;
        try {
            // The true flag opens the writer in append mode, which keeps earlier contents and adds
            // text at the end; FileWriter creates a missing file.
            writer = new FileWriter(existing, true);
            writer.write(contents);
        } finally {
            close(writer);
        }
    }

    /**
     * @param existingFile will be created automatically
     */
    public static int write(InputStream inputStream, File existingFile) throws IOException {
        // Copies in BUFFER_SIZE chunks until read returns EOF_MARK and returns the byte count. The
        // output file is truncated first, and inputStream is left open for the caller to close.
        byte[] buffer = new byte[XIO.BUFFER_SIZE];
        int n = 0, count = 0;
        FileOutputStream fos = null;
        try {
            existingFile.createNewFile();
            fos = new FileOutputStream(existingFile.getAbsolutePath());
            while (XIO.EOF_MARK != (n = inputStream.read(buffer))) {
                fos.write(buffer, 0, n);
                count += n;
            }
            return count;
        } finally {
            close(fos);
        }
    }

    //----------------------------------------------------------
    //**********************************************************
    //===========================================================
    //***********************   U T I L   *********************
    //===========================================================
    //**********************************************************
    //----------------------------------------------------------

    public static File combine(File base, String append) {
        return new File(base, append);
    }

    public static boolean isImageFile(File file){
        String ext = getExtension(file);
        // Matches lowercase extensions only, so "photo.JPG" is not treated as an image.
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif");
    }

    public static boolean isHtmlFile(File file){
        String ext = getExtension(file);
        // Uses the same case rule, so "page.HTML" is not recognized.
        return ext.equals("html") || ext.equals("htm");
    }
}
