/*
 * Shows a file picker in an AlertDialog. The list starts with a "<..>" parent row when the folder
 * has a parent. The folder's entries follow, minus folders whose names start with a dot, with
 * folders first and each group in case-insensitive name order. The constructor picks the start
 * folder, fills the list and builds the dialog, and show() only displays it. Tapping the parent
 * row or a folder changes currentDir and calls update(), which rebuilds the entries and the
 * adapter and sets the title to the path. Tapping a file cancels the dialog and passes the file to
 * IResult.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ru.dalvilix.safenote.R;

public class DlgChooseFile {

	private static final String TAG = DlgChooseFile.class.getSimpleName();

	public interface IResult {
		public void onChooseFile(File file);
	};

	private Activity context;

	private AlertDialog dialog;

	private ListView listView;

	private List<File> entries = new ArrayList<File>();

	private File currentDir;

	private IResult result;

	/**
	 * Name of the synthetic File used as the parent row; getView and the row click handler
	 * recognise that row by comparing names with this string.
	 */
	private final String parentEntryName = "<..>";

	@SuppressWarnings("deprecation")
	public DlgChooseFile(Activity context, String path, IResult result) {
	try {
			this.context = context;
			this.result = result;
			// A null, empty or non-folder path falls back to external storage.
			if (StringUtil.isNullOrEmpty(path)) {
				this.currentDir = XIO.getExternalStorageDirectory();
			} else {
				File f = new File(path);
				if (!XDir.isDirectory(f)) {
					this.currentDir = XIO.getExternalStorageDirectory();
				} else {
					this.currentDir = new File(path);
				}
			}
			listView = new ListView(context);
			// update() runs before the dialog exists, so its null check skips retitling and the
			// title is set on the builder instead.
			update();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(listView);
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Unlike the folder picker, this one closes on the back key or an outside tap.
			builder.setCancelable(true);
			builder.setTitle(currentDir.getAbsolutePath());
			dialog = builder.create();
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Adapter over whatever entries list exists when it is created; updateEntries assigns a new
	 * list, so update() has to build a new adapter each time.
	 */
	public class DirAdapter extends ArrayAdapter<File> {
		private LayoutInflater inflater;

		public DirAdapter() {
			super(context, R.layout.row_dlg_choose_dir, entries);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			View rowView = view;
			try {
				if (rowView == null) {
					// Инфлейтинг, то есть создание реальных view из файла xml.
					rowView = inflater.inflate(R.layout.row_dlg_choose_dir,
							parent, false);
				}

				final File entry = entries.get(position);

				AQuery aq = new AQuery(rowView);

				String label = entry.getName().equals("<..>") ? "<..>" : entry
						.getName();
				aq.id(R.id.text1).text(label);

				// The parent row gets the level_up label and a tinted arrow icon instead of its
				// name.
				if (entries.get(position).getName()
						.equalsIgnoreCase(parentEntryName)) {
					aq.id(R.id.text1).text(context.getString(R.string.level_up));
					Drawable d = ThemeUtil.getDrawable(context, R.drawable.left);

					aq.id(R.id.image).getImageView().setImageDrawable(d);

					ThemeUtil.setImageViewColor(context,
							aq.id(R.id.image).getImageView(),
							ThemeUtil.getTextColor(context));

					aq.id(R.id.image).visible();
				} else {
					aq.id(R.id.text1).text(entries.get(position).getName());

					// Folders get a tinted folder icon; for files the icon is set to gone, so it
					// takes no space in the row.
					if (entries.get(position).isDirectory()) {
						Drawable d = ThemeUtil.getDrawable(context,
								R.drawable.folder);
						aq.id(R.id.image).getImageView().setImageDrawable(d);

						ThemeUtil.setImageViewColor(context, aq.id(R.id.image)
								.getImageView(), ThemeUtil.getTextColor(context));

						aq.id(R.id.image).visible();
					} else {
						aq.id(R.id.image).gone();
					}
				}

				// The listener captures this row's File, so it is set again each time getView
				// binds a view.
				rowView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						try {
							if (entry.getName().equals("<..>")) {
								// Moving up happens only when the folder has a parent, so
								// currentDir never becomes null.
								if (currentDir.getParent() != null) {
									currentDir = currentDir.getParentFile();
									update();
								}
							} else if (entry.isDirectory()) {
								currentDir = entry;
								update();
							} else {
								// The dialog is cancelled before the callback runs, so the picker
								// is already closing when the caller receives the file.
								dialog.cancel();
								result.onChooseFile(entry);
							}
						} catch (Exception e) {
							Log.e(TAG, e);
						}
					}
				});

			} catch (Exception e) {
				Log.e(TAG, e);
			}
			return rowView;
		}
	}

	/**
	 * Builds a new list; on an error the list keeps what was added so far, e.g. only the parent
	 * row.
	 */
	private void updateEntries() {
		try {
			entries = new ArrayList<File>();

			// add parent with special name
			if (currentDir.getParent() != null) {
				entries.add(0, new File(parentEntryName));
			}

			List<File> dirs = CollectionsUtil.filter(Arrays.asList(currentDir
					.listFiles()), new CollectionsUtil.Predicate<File>() {
				@Override
				public boolean apply(File input) {
					return !(input.isDirectory() && input.getName().startsWith(
							"."));
				}
			});

			// sort
			Collections.sort(dirs, new Comparator<File>() {
				// Folders sort before files, and names compare case-insensitively within each
				// group, e.g. folders Docs and music with files b.txt and a.txt give Docs, music,
				// a.txt, b.txt.
				@Override
				public int compare(File f1, File f2) {

					if (f1.isDirectory() && !f2.isDirectory())
						return -1;
					if (!f1.isDirectory() && f2.isDirectory())
						return 1;

					if (f1.isFile() && f2.isFile()) {
						return f1
								.getName()
								.toLowerCase(Locale.getDefault())
								.compareTo(
										f2.getName().toLowerCase(
												Locale.getDefault()));
					}

					return f1
							.getName()
							.toLowerCase(Locale.getDefault())
							.compareTo(
									f2.getName().toLowerCase(
											Locale.getDefault()));
				}
			});

			// Appended after the parent row, so "<..>" stays first whatever the sort order.
			entries.addAll(dirs);

		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Rebuilds the entries and a new adapter; the title is updated only once the dialog exists.
	 */
	private void update() {
		updateEntries();
		DirAdapter fileList = new DirAdapter();
		listView.setAdapter(fileList);
		if (dialog != null) {
			dialog.setTitle(currentDir.getAbsolutePath());
		}
	}

}
