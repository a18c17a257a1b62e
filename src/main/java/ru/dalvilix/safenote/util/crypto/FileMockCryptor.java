/*
 * Fills a cryptor's role in XDir's walk by returning each file's bytes unchanged. It keeps the
 * same success counter and failure list as the other cryptors.
 */
package ru.dalvilix.safenote.util.crypto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;

public class FileMockCryptor implements XDir.ICrypto {

	private boolean mCancel;
	private int mDecryptedFilesCount;
	private List<File> mNotDecryptedFiles = new ArrayList<>();

	/**
	 *
	 * Чтение файла без расшифровки
	 * Возвращается содержимое файла как есть.
	 * Если прочитать не удалось, файл запоминается и возвращается null.
	 *
	 */
	@Override
	public byte[] cryptoRun(File f) throws IOException {
		byte[] data = null;
		try {
			// The counter rises before the read, so it counts attempted files, including those
			// whose read fails.
			mDecryptedFilesCount++;
			data = XFile.readAllBytes(f);
			return data;
		}
		catch (Exception e) {
			// Any read error records the file. data is still null at this point, so the method
			// returns null.
			mNotDecryptedFiles.add(f);
			return data;
		}
	}

	@Override
	public List<File> getNotDecryptedFiles() {
		return mNotDecryptedFiles;
	}

	@Override
	public int getDecryptedFilesCount() {
		return mDecryptedFilesCount;
	}

	@Override
	public boolean isCancel() {
		return mCancel;
	}

	@Override
	public void setCancel() {
		mCancel = true;
	}
}
