/*
 * Keeps a JSON index file for each directory in step with that directory's first-level contents.
 * readDirFile gives callers a DirStructure: it builds the index from disk when the file is absent
 * and reconciles it when present. Callers then pass that same object, with its directory, to the
 * mutators. Each mutator that finds its target changes the list in memory and rewrites the whole
 * index file, so the file mirrors the last object written. Previews of regular files come from
 * decrypting them with the secret key held in the app preferences.
 */
package ru.dalvilix.safenote.dir_structure;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import ru.dalvilix.AppConstants;
import ru.vs.vslib.io.XFile;
import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.converters.JsonConverter;

public class DirStructureUtil {


	private static final String TAG = DirStructureUtil.class.getSimpleName();

	/**
	 * Decodes the whole index file as JSON into a DirStructure; read errors propagate to the
	 * caller.
	 */
	private static DirStructure read(File file) throws IOException {
		JsonConverter jsonConverter = new JsonConverter(true);
		String text = XFile.readAllText(file);
		return jsonConverter.decode(text, DirStructure.class);
	}

	/**
	 * Serializes the whole structure and overwrites the index file inside parentFile; parentFile
	 * is the directory, not the index file itself.
	 */
	public static void write(File parentFile, DirStructure ds) throws IOException {
		JsonConverter jsonConverter = new JsonConverter(true);
		String text = jsonConverter.encode(ds);
		File file = new File(parentFile, AppConstants.DIR_STRUCTURE_FILE_NAME);
		XFile.writeString(file, text);
	}

	/**
	 * Counts the first-level items of parentDir, skipping any whose name without its extension
	 * equals the index file name; two notes, one subfolder and the index give 3.
	 */
	public static int count_dirAndFiles_1stLevel_ExcludeDirStructureFile(File parentDir) throws Exception {
		Log.d(TAG, "count_dirAndFiles_1stLevel_ExcludeDirStructureFile: ");
		class Counter implements XDir.IAction {
			private int count = 0;
			
			@Override
			public boolean process(File aFile) throws Exception {
				String name = ru.dalvilix.safenote.util.XFile.getFileNameWithoutExtension(aFile);
				if (!name.equals(AppConstants.DIR_STRUCTURE_FILE_NAME)) {
					count++;
				}
				return true;
			}
		}
		Counter action = new Counter();
		XDir.forEach1stLevelOnly(parentDir, action);
		return action.count;
	}

	/**
	 * Builds a fresh index with one entry per first-level item, in traversal order, each with an
	 * empty title and a creation time of now. The secret key is read once, before traversal. write
	 * runs only after traversal, so the saved file holds every entry.
	 */
	public static DirStructure createNewDirFile(Context context, File parentDir) throws Exception {
		Log.d(TAG, "createNewDirFile: ");
		final DirStructure ds = new DirStructure();
		ds.entries = new ArrayList<>();
		final String pass = new AppPrefs(context).get_secret_key();
		XDir.forEach1stLevelOnly(parentDir, new XDir.IAction() {
			int i = 0;

			@Override
			public boolean process(File file) throws Exception {
				// skip directory structure file
				if (ru.dalvilix.safenote.util.XFile.getFileNameWithoutExtension(file)
						.equals(AppConstants.DIR_STRUCTURE_FILE_NAME)) {
					return true;
				}

				Entry e = new Entry();
				e.colorIndex = 0;
				e.uniqueNameOnDisk = file.getName();
				e.title = "";
				// Directories get no preview, so their firstNSymbols stays null.
				if (ru.dalvilix.safenote.util.XFile.isFile(file)) {
					e.setFirstNSymbols(ru.dalvilix.safenote.util.XFile.decryptF2S(file, pass));
				}
				e.creationDate = System.currentTimeMillis();
				ds.entries.add(e);
				i++;
				return true;
			}
		});
		write(parentDir, ds);
		return ds;
	}

	/**
	 * The first read of a directory without an index builds and saves one. A later read brings the
	 * index in line with the disk: entries moved or deleted away are dropped, and entries pasted in
	 * are added at the end.
	 */
	public static DirStructure readDirFile(Context context, File parentDir) throws Exception {
		Log.d(TAG, "readDirFile: ");
		File file = new File(parentDir, AppConstants.DIR_STRUCTURE_FILE_NAME);
		if (file.exists()) {
			DirStructure ds = read(file);
			// removeIf reports whether anything was dropped, so the file is rewritten only when
			// entries vanished from disk.
			if (ds.entries.removeIf(e -> !new File(parentDir, e.uniqueNameOnDisk).exists())) {
				write(parentDir, ds);
			}
			for (File f : parentDir.listFiles()) {
				// The index file itself is excluded; each unlisted item is appended, and
				// addFileToDirStructure rewrites the index once per added item.
				if (!f.equals(file) && !findEntry_byUniqueNameOnDisk(f.getName(), ds).isPresent()) {
					addFileToDirStructure(context, f, ds, "");
				}
			}
			return ds;
		} else {
			return createNewDirFile(context, parentDir);
		}
	}

	/**
	 * Linear scan returning the first entry whose stored name matches exactly; empty when none
	 * does.
	 */
	public static Optional<Entry> findEntry_byUniqueNameOnDisk(String uniqueNameOnDisk, DirStructure ds) {
		Log.d(TAG, "findEntry_byUniqueNameOnDisk: ");
		for (Entry e : ds.entries) {
			if (e.uniqueNameOnDisk.equals(uniqueNameOnDisk)) {
				return Optional.of(e);
			}
		}
		return Optional.empty();
	}

	/**
	 * Swaps the two entries rather than shifting those between them: with [A, B, C, D], moving A
	 * onto C gives [C, B, A, D]. Entry does not override equals, so lookup is by identity; an
	 * entry missing from the list gives index -1, and Collections.swap throws before anything is
	 * written.
	 */
	public static void moveEntryTo(File curDir, DirStructure ds, Entry srcEnt, Entry destEnt) throws IOException {
		int srcI = ds.entries.indexOf(srcEnt);
		int destI = ds.entries.indexOf(destEnt);
		Collections.swap(ds.entries, srcI, destI);
		write(curDir, ds);
	}

	/**
	 * Changes only the stored name in the index, not the file on disk; an unknown old name returns
	 * without writing.
	 */
	public static void renameFile(String oldUniqueName, String newUniqueName,
								  DirStructure ds, File curDir) throws IOException {
		Log.d(TAG, "renameFile: ");
		Optional<Entry> oproc = findEntry_byUniqueNameOnDisk(oldUniqueName, ds);
		if (!oproc.isPresent()) {
			return;
		}
		Entry proc = oproc.get();
		proc.uniqueNameOnDisk = newUniqueName;
		write(curDir, ds);
	}

	/**
	 * Appends at the end of the list and saves into newFile's parent directory, so newFile must
	 * sit in the directory that ds describes. The key comes from the App's shared prefs object.
	 */
	public static void addFileToDirStructure(Context context, File newFile,
											 DirStructure ds, String title) throws Exception {
		Log.d(TAG, "addFileToDirStructure: ");
		Entry e = new Entry();
		e.colorIndex = 0;
		e.uniqueNameOnDisk = newFile.getName();
		e.title = title;
		if (ru.dalvilix.safenote.util.XFile.isFile(newFile)) {
			AppPrefs appPrefs = App.getApp(context).getPrefs();
			String pass = appPrefs.get_secret_key();
			e.setFirstNSymbols(ru.dalvilix.safenote.util.XFile.decryptF2S(newFile, pass));
		}
		e.creationDate = System.currentTimeMillis();
		ds.entries.add(e);
		write(newFile.getParentFile(), ds);
	}

	/**
	 * Removes only the index entry matched by the file's name and leaves the file on disk as is;
	 * unknown names return without writing.
	 */
	public static void deleteFile(File file, DirStructure ds, File curDir)
			throws IOException {
		Log.d(TAG, "deleteFile: ");
		Optional<Entry> oent = findEntry_byUniqueNameOnDisk(file.getName(), ds);
		if (!oent.isPresent()) {
			return;
		}
		Entry ent = oent.get();
		ds.entries.remove(ent);
		write(curDir, ds);
	}

	/**
	 * Replaces the preview, truncated to N_SYMBOLS_TO_SHOW, and the title of the entry named like
	 * newFile; does nothing when none matches.
	 */
	public static void updateFileToDirStructure(File newFile, DirStructure ds,
												String firstSymbols, String title) throws IOException {
		Log.d(TAG, "updateFileToDirStructure: ");
		Optional<Entry> oent = findEntry_byUniqueNameOnDisk(newFile.getName(), ds);
		if (!oent.isPresent()) {
			return;
		}
		Entry e = oent.get();
		e.setFirstNSymbols(firstSymbols);
		e.title = title;
		write(newFile.getParentFile(), ds);
	}
}
