/*
 * Decrypts files one at a time for XDir's directory walk, counting each success and collecting
 * each failure instead of throwing. cryptoRun reads the whole file, decrypts it with the key
 * string given at construction and returns the plain bytes. A decryption error records the file
 * and yields null. The cancel flag is only stored and reported back through isCancel.
 */
package ru.dalvilix.safenote.util.crypto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.crypto.fix.XCrypto;
import ru.dalvilix.safenote.util.XFile;

public class FileDecryptor implements XDir.ICrypto {

	private boolean mCancel;
	private String mSkey;
	private int mDecryptedFilesCount;
	private List<File> mNotDecryptedFiles;

	/**
	 *
	 * Расшифровка файла
	 * Возвращается массив расшифрованных данных.
	 * Если расшифровать не удалось, файл запоминается и возвращается null.
	 *
	 */
	@Override
	public byte[] cryptoRun(File f) throws IOException {

		// Read errors are not caught, so they propagate as IOException and the file is not
		// recorded.
		byte[] data = XFile.readAllBytes(f);

		try {
			byte[] decrypted = XCrypto.decryptB2B(data, mSkey);
			// The count rises only after decryption succeeds.
			mDecryptedFilesCount++;
			return decrypted;
		}
		catch (Exception e) {
			// Any exception from decryption lands here, so the list holds files that were read but
			// could not be decrypted.
			mNotDecryptedFiles.add(f);
			return null;
		}
	}

	@Override
	public List<File> getNotDecryptedFiles() {
		// Returns the live list, not a copy, so it keeps growing as more files are processed.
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

	public FileDecryptor(String skey) {
		mSkey = skey;
		mNotDecryptedFiles = new ArrayList<>();
	}

}
