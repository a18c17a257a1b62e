/*
 * Moves files from one key to another for XDir's walk. cryptoRun decrypts each file with the old
 * key through XFile.decrypt, then encrypts the result with the new key and returns the new bytes.
 * Files that fail to decrypt are added to the failure list and yield null. Errors during
 * encryption with the new key propagate.
 */
package ru.dalvilix.safenote.util.crypto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.crypto.fix.XCrypto;
import ru.dalvilix.safenote.util.XFile;

public class FileReencryptor implements XDir.ICrypto {

	private boolean mCancel;
	private String mOldSkey;
	private String mNewSkey;
	private int mDecryptedFilesCount;
	private List<File> mNotDecryptedFiles;

	/**
	 *
	 * Перешифровка файла
	 * Файл расшифровывается старым ключом и шифруется новым.
	 * Если расшифровать не удалось, файл запоминается и возвращается null.
	 *
	 */
	@Override
	public byte[] cryptoRun(File f) throws Exception {

		byte[] data = null;

		try {
			data = XFile.decrypt(f, mOldSkey);
			// The count rises only when XFile.decrypt returns without throwing.
			mDecryptedFilesCount++;
		}
		catch (Exception e) {
			mNotDecryptedFiles.add(f);
		}

		// Covers both a caught failure and a null returned by XFile.decrypt, so encryption never
		// runs on missing data.
		if (data == null) {
			return null;
		}

		// Exceptions from encryption with the new key are not caught, and the file is not added to
		// the failure list.
		return XCrypto.encryptB2B(data, mNewSkey);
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

	public FileReencryptor(String oldSkey, String newSkey) {
		mOldSkey = oldSkey;
		mNewSkey = newSkey;
		mNotDecryptedFiles = new ArrayList<>();
	}

}
