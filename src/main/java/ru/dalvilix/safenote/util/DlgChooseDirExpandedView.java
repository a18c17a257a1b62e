/*
 * Dialog that shows the notes folder and its nested folders as one indented list and returns the
 * folder the user taps. listDirs gets FileInfo entries from XDir for the notes directory and the
 * selected files, then puts the notes directory itself first. DirAdapter indents each row by its
 * level and marks the row matching m_currentDir. A tap reports that row's folder through IResult
 * unless it is the current folder, then dismisses the dialog.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.controller.FileInfo;

public class DlgChooseDirExpandedView {

    private static final String TAG = DlgChooseDirExpandedView.class
	    .getSimpleName();

    private Activity m_context;
    private List<FileInfo> m_entries = new ArrayList<FileInfo>();
    private List<File> m_selectedFiles;
    private File m_currentDir;
    private AlertDialog m_alertDialog;
    private IResult m_result = null;
    private String m_root;
    private String m_title;
    private ListView m_list;

    public DlgChooseDirExpandedView(Activity context, IResult result,
	    final List<File> selectedFiles, String root, String title,
	    File currentDir) {
	try {
	    m_context = context;
	    m_result = result;
	    m_root = root;
	    m_title = title;
	    m_selectedFiles = selectedFiles;
	    m_currentDir = currentDir;

	    // listDirs must run before the adapter is built, because it replaces m_entries with a new
	    // list and the adapter keeps the list it was given.
	    listDirs();
	    DirAdapter adapter = new DirAdapter();
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(m_title);

	    builder.setNegativeButton(android.R.string.cancel,
		    new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.cancel();
			}
		    });

	    m_list = new ListView(context);
	    m_list.setAdapter(adapter);

	    m_alertDialog = builder.create();

	    // The list view becomes the dialog's content, with only a Cancel button below it.
	    m_alertDialog.setView(m_list);

	    m_alertDialog.show();

	} catch (Throwable e) {
	    Log.e(TAG, e);
	}
    }

    private void listDirs() {
	try {
	    m_entries.clear();

	    File notesDir = App.getApp(m_context).getPrefs().getNotesDir();

	    // The notes directory is wrapped at level 0, which getView shows with the root folder
	    // label instead of its name.
	    FileInfo fi = new FileInfo(notesDir, 0);

	    final List<FileInfo> dirs = XDir
		    .listDirs_IncludingSubDirs_ExcludingDirAndSubDirs(fi,
			    m_selectedFiles);

	    m_entries = dirs;
	    // The root entry is put at index 0 so it heads the list.
	    m_entries.add(0, fi);
	} catch (Throwable e) {
	    // If the listing throws, m_entries stays as the cleared empty list and the dialog shows no
	    // rows.
	    Log.e(TAG, e);
	}
    }

    private void setSelectedDir() {
    }

    public interface IResult {
	public void onDirSelected(File selectedDir);
    }

    public class DirAdapter extends ArrayAdapter<FileInfo> {

	public DirAdapter() {
	    super(DlgChooseDirExpandedView.this.m_context,
		    R.layout.row_dlg_choose_dir_expanded, m_entries);

	}

	@Override
	public View getView(final int position, View convertView,
		ViewGroup parent) {

	    View row = convertView;

	    try {
		if (row == null) {
		    LayoutInflater inflater = (LayoutInflater) m_context
			    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    row = inflater.inflate(R.layout.row_dlg_choose_dir_expanded,
			    null);
		}

		final AQuery aquery = new AQuery(row);

		FileInfo fi = m_entries.get(position);

		String s = "";
		int level = fi.level;
		// Eight spaces per level, so a level 2 folder gets 16 spaces before its name.
		while (level > 0) {
		    level--;
		    s += "        ";
		}

		aquery.id(R.id.level).text(s);

		aquery.id(R.id.text1).text(
			(fi.level == 0) ? m_context
				.getString(R.string.root_dir) : fi.dFile
				.getName());

		Drawable img = ThemeUtil.getDrawable(m_context,
			R.drawable.folder);
		aquery.id(R.id.image).getImageView().setImageDrawable(img);
		ThemeUtil.setImageViewColor(m_context,
			aquery.id(R.id.image).getImageView(),
			ThemeUtil.getTextColor(m_context));

		// Paths are compared ignoring case, and the row for m_currentDir gets a blue marker.
		if (m_currentDir.getAbsolutePath().equalsIgnoreCase(
			m_entries.get(position).dFile.getAbsolutePath())) {
		    aquery.id(R.id.currentFolder).visible();
		    ThemeUtil.setImageViewColor(m_context,
			    aquery.id(R.id.currentFolder).getImageView(),
			    Color.BLUE);
		} else {
		    aquery.id(R.id.currentFolder).invisible();
		}

		row.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			try {
			    // Tapping the current folder only closes the dialog; any other row first passes
			    // its folder to m_result.
			    if (false == m_entries
				    .get(position).dFile.getAbsolutePath()
				    .equalsIgnoreCase(
					    m_currentDir.getAbsolutePath())) {
				m_result.onDirSelected(m_entries.get(position).dFile);
			    }

			    m_alertDialog.dismiss();
			} catch (Throwable e) {
			    Log.e(TAG, e);
			}
		    }
		});

	    } catch (Throwable e) {
		// If building a row fails, the error is logged and the row is still returned, possibly
		// only partly filled.
		Log.e(TAG, e);
	    }

	    return row;
	}
    }
}
