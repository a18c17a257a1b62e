/*
 * Serializable index of one directory, holding its ordered list of note entries.
 */
package ru.dalvilix.safenote.dir_structure;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class DirStructure implements Serializable {


	@Expose
	public ArrayList<Entry> entries;
}
