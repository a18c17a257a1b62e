/*
 * Encrypts files one at a time for XDir's directory walk, using the key string given at
 * construction. Each file is read whole and the encrypted bytes are returned. Every error, whether
 * from reading or from encrypting, propagates to the caller.
 */
package ru.dalvilix.safenote.util.crypto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.crypto.fix.XCrypto;
import ru.dalvilix.safenote.util.XFile;

public class FileEncryptor implements XDir.ICrypto {

	private boolean mCancel;
	private String mSkey;
	private int mDecryptedFilesCount;

	@Override
	public List<File> getNotDecryptedFiles() {
		// No file is recorded as failed, so a new empty list is returned on each call.
		return new ArrayList<>();
	}

	/**
	 *
	 * Шифрование файла
	 * Возвращается массив зашифрованных данных.
	 *
	*/
	@Override
	public byte[] cryptoRun(File f) throws Exception {
		byte[] data = XFile.readAllBytes(f);
		// The count rises after a successful read and before encryption, so it includes files
		// whose encryption then throws.
		mDecryptedFilesCount++;
		return XCrypto.encryptB2B(data, mSkey);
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

	public FileEncryptor(String skey) {
		mSkey = skey;
	}

}
