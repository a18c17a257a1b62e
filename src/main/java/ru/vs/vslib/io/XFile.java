/*
 * Static file helpers: create, a case-insensitive existence check, delete, whole-file byte and
 * text reads and writes, and Java serialization of one object per file. Each stream is opened
 * inside a try and shut in finally through close. That method logs and swallows IOException, so a
 * close failure never replaces the method's own result or exception.
 */
package ru.vs.vslib.io;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class XFile {
	
	private static final String TAG = XFile.class.getSimpleName();

	public static void create(File file) throws IOException {
		// The boolean result of createNewFile is ignored, so an existing file is kept and then
		// overwritten by the FileOutputStream.
		file.createNewFile();
	}

	public static void close(Closeable... closeables) {
		// Null entries are skipped, so a caller can pass a stream whose constructor threw; each
		// close is tried even if an earlier one failed.
		for (Closeable closeable : closeables) {
			if (closeable == null) {
				continue;
			}
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e(TAG, "", e);
			}
		}
	}
	
	/**
	 * Функция проверяет существование file, работая по принципу case-insensitive
	 */
	public static boolean exists(File file) {
		// Only regular files count: a directory with a matching name is skipped, so it gives
		// false. Names match ignoring case, e.g. "a.TXT" finds "a.txt".
		// A missing or unreadable parent gives false.
		File parent = file.getAbsoluteFile().getParentFile();
		String[] children = parent == null ? null : parent.list();
		if (children == null) return false;
		boolean found = false;
		for (int i = 0; i < children.length; i++) {
			String child = children[i];
			File f = new File(parent, child);
			if (f.isDirectory()) {
				continue;
			}
			if (child.equalsIgnoreCase(file.getName())) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Удаляет файл, если он существует
	 * @throws Exception если файл не удалось удалить
	 */
	public static void delete(File file) throws Exception {
		if (file == null) return;
		// exists matches names ignoring case, while isFile checks the exact path. On a
		// case-sensitive filesystem, deleting "A.TXT" when only "a.txt" is present returns without
		// deleting or throwing.
		if (!exists(file) || !file.isFile()) return;
		boolean deleted = file.delete();
		if (!deleted) {
			throw new DeleteFileException("Can not delete file \"" + file.getName() + "\"");
		}
	}

	public static String readAllText(File file) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			// Bytes are decoded with the platform default charset, the same one writeString's
			// getBytes uses.
			return new String(data);
		} finally {
			XFile.close(fis);
		}
	}

	public static byte[] readAllBytes(File file) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			return data;
		} finally {
			XFile.close(fis);
		}
	}

	public static void writeString(File file, String text) throws IOException {
		FileOutputStream fos = null;
		try {
			create(file);
			fos = new FileOutputStream(file.getAbsolutePath());
			// Opening the FileOutputStream truncates any earlier content of the file.
			fos.write(text.getBytes());
		} finally {
			XFile.close(fos);
		}
	}

	public static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream fos = null;
		try {
			create(file);
			fos = new FileOutputStream(file.getAbsolutePath());
			fos.write(bytes);
		} finally {
			XFile.close(fos);
		}
	}

	public static void write(Object obj, String filename) throws IOException {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(filename);
			oos = new ObjectOutputStream(fos);
			// Uses Java serialization: obj and everything it references must be Serializable, or
			// writeObject throws NotSerializableException.
			oos.writeObject(obj);
		} finally {
			// oos is closed before fos, so its buffered data reaches the file stream before that
			// stream shuts.
			XFile.close(oos, fos);
		}
	}

	public static Object read(String filename) throws Exception {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(filename);
			ois = new ObjectInputStream(fis);
			// Returns an uncast Object; the caller must cast it to the type that write stored.
			return ois.readObject();
		} finally {
			XFile.close(ois, fis);
		}
	}

}
