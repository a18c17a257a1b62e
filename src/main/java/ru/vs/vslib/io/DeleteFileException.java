/*
 * Checked exception that XFile.delete throws when File.delete reports failure.
 */
package ru.vs.vslib.io;

@SuppressWarnings("serial")
public class DeleteFileException extends Exception {


	public DeleteFileException(String message) {
		super(message);
	}


}
