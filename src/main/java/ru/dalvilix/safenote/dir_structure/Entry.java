/*
 * One index record for each item on disk: its file name, display fields and timestamps, with a
 * preview cut to thirty characters.
 */
package ru.dalvilix.safenote.dir_structure;

import com.google.gson.annotations.Expose;

import ru.vs.vslib.StringUtil;

public class Entry {

	public static final int N_SYMBOLS_TO_SHOW = 30;
	@Expose
	public String uniqueNameOnDisk;
	@Expose
	public int colorIndex;
	@Expose
	public String title;
	@Expose
	public String firstNSymbols;
	@Expose
	public long alarmDate;
	@Expose
	public int taskDone;
	@Expose
	public long creationDate;

	/**
	 * Keeps at most N_SYMBOLS_TO_SHOW characters: a 45-character text keeps its first 30.
	 */
	public void setFirstNSymbols(String decryptedString) {
		if (decryptedString.length() > N_SYMBOLS_TO_SHOW) {
			firstNSymbols = decryptedString.substring(0, N_SYMBOLS_TO_SHOW);
		} else {
			firstNSymbols = decryptedString;
		}
	}

	public String getNameForList() {
		if (!StringUtil.isNullOrEmpty(title)) {
			return title;
		} else {
			return firstNSymbols;
		}
	}

}
