/*
 * Folder picker dialog that lets the user walk the directory tree and returns the folder they
 * confirm. The constructor picks the start folder, fills m_entries with its visible subfolders and
 * a ".." entry, and shows an AlertDialog whose list uses DirAdapter. Tapping a row changes
 * m_currentDir, rebuilds the entries, puts in a new adapter and updates the title. OK passes
 * m_currentDir's absolute path to IResult.onDirSelected, and no ".." entry is offered in the
 * folder whose path equals m_root.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ru.dalvilix.safenote.R;

public class DlgChooseDir implements AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener {

	private static final String TAG = DlgChooseDir.class.getSimpleName();

	Activity m_context;
	List<File> m_entries = new ArrayList<File>();
	File m_currentDir;
	AlertDialog m_alertDialog;
	IResult m_result = null;
	String m_root;
	String m_title;
	ListView m_list;

	/**
	 * An empty initialDir, or one that is not a directory, falls back to external storage. When
	 * root is null the whole tree can be walked and the title shows full paths.
	 */
	public DlgChooseDir(Activity context, IResult result, String initialDir,
			String root, String title) {
		try {
			m_context = context;
			m_result = result;
			m_root = root;
			m_title = title;

			if (StringUtil.isNullOrEmpty(initialDir)) {
				m_currentDir = XIO.getExternalStorageDirectory();
			} else {
				if (false == XDir.isDirectory(new File(initialDir))) {
					m_currentDir = XIO.getExternalStorageDirectory();
				} else {
					m_currentDir = new File(initialDir);
				}
			}

			listDirs();
			DirAdapter adapter = new DirAdapter(R.layout.row_dlg_choose_dir);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// builder.setAdapter needs a click listener, so this object is passed, but its onClick
			// does nothing; row taps go to onItemClick, which is set on the dialog's list view
			// after create.
			builder.setAdapter(adapter, this);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (m_result != null) {
								m_result.onDirSelected(m_currentDir
										.getAbsolutePath());
							}
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			m_alertDialog = builder.create();

			// Title depends on m_currentDir ;
			setSelectedDir();

			// The dialog's list view and title can be used only after create, which is why both
			// are set up here rather than on the builder.
			m_list = m_alertDialog.getListView();

			m_list.setOnItemClickListener(this);

			m_alertDialog.show();

		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	private void listDirs() {
		try {
			// m_entries is the same list the adapters wrap, so it is cleared and refilled in
			// place.
			m_entries.clear();

			File[] dirs = m_currentDir.listFiles();
			// ".." is added only when a parent exists and the current folder is not exactly
			// m_root. Its name is the marker that onItemClick and getView check for.
			if ((m_currentDir.getParent() != null)
					&& (m_currentDir.getAbsolutePath().equals(m_root) == false)) {
				m_entries.add(new File(".."));
			}

			if (dirs != null) {
				for (File ff : dirs) {
					if (ff.isDirectory()) {
						// Hidden folders whose names begin with a dot are skipped, so no real
						// entry is named "..".
						if (false == ff.getName().startsWith(".")) {
							m_entries.add(ff);
						}
					}
				}
			}

			// Sorting ignores case by comparing lower-cased names. '.' sorts before digits and
			// letters, so ".." usually comes first.
			Collections.sort(m_entries, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					// возврат значения < 0, если строка предшествует
					// аргументу; 0, если эти строки равны; и значение > 0, если
					// строка следует за аргументом.

					String lhs_str = lhs.getName().toLowerCase(Locale.getDefault());
					String rhs_str = rhs.getName().toLowerCase(Locale.getDefault());
						
					return lhs_str.compareTo(rhs_str);
				}
			});

		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which,
			long id) {
		try {
			// Taps outside the range of entries are ignored.
			if ((which >= 0) && (which < m_entries.size())) {
				if (m_entries.get(which).getName().equals("..")) {
					// Takes the parent of the current folder, not of the ".." File, which is only
					// a relative marker.
					m_currentDir = m_currentDir.getParentFile();
				} else {
					m_currentDir = m_entries.get(which);
				}

				// The title is updated before the new listing, and a new adapter is then set so
				// the list redraws.
				setSelectedDir();

				listDirs();

				DirAdapter adapter = new DirAdapter(R.layout.row_dlg_choose_dir);
				m_list.setAdapter(adapter);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * The title is the optional m_title plus a colon and line break, then the path relative to
	 * m_root. With root "/storage/emulated/0" and current folder "/storage/emulated/0/Notes" it
	 * shows "/Notes"; at the root itself it shows "/".
	 */
	private void setSelectedDir() {
		String s = "";
		if (StringUtil.isNullOrEmpty(m_title) == false) {
			s = m_title + ":\n";
		}

		if (m_root != null) {
			m_alertDialog.setTitle(s
					+ (m_root.length() < m_currentDir.getAbsolutePath().length() ? m_currentDir
							.getAbsolutePath().substring(m_root.length()) : "/"));
		} else {
			m_alertDialog.setTitle(s + m_currentDir.getAbsolutePath());
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	public interface IResult {
		public void onDirSelected(String path);
	}

	public class DirAdapter extends ArrayAdapter<File> {

		public DirAdapter(int text1Id) {
			// Wraps m_entries directly, so each refill by listDirs is seen by the adapter.
			super(DlgChooseDir.this.m_context, text1Id, m_entries);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			try {
				if (row == null) {
					LayoutInflater inflater = (LayoutInflater) m_context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					row = inflater.inflate(R.layout.row_dlg_choose_dir, null);
				}

				final AQuery aquery = new AQuery(row);

				// The ".." entry is drawn as a level-up row with a left arrow; every other entry
				// shows its folder name with a folder icon. Both icons are tinted with the theme's
				// text color.
				if (m_entries.get(position).getName().equals("..")) {
					aquery.id(R.id.text1).text(
							m_context.getString(R.string.level_up));

					Drawable img = ThemeUtil.getDrawable(m_context,
							R.drawable.left);
					aquery.id(R.id.image).getImageView().setImageDrawable(img);
					ThemeUtil.setImageViewColor(m_context,
							aquery.id(R.id.image).getImageView(),
							ThemeUtil.getTextColor(m_context));

				} else {
					aquery.id(R.id.text1).text(m_entries.get(position).getName());

					Drawable img = ThemeUtil.getDrawable(m_context,
							R.drawable.folder);
					aquery.id(R.id.image).getImageView().setImageDrawable(img);
					ThemeUtil.setImageViewColor(m_context,
							aquery.id(R.id.image).getImageView(),
							ThemeUtil.getTextColor(m_context));
				}

			} catch (Throwable e) {
				Log.e(TAG, e);
			}

			return row;
		}
	}
}
