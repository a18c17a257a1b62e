/*
 * Shows a folder picker in an AlertDialog that lists only the subfolders of the current folder. It
 * can stop the user from climbing above a root path and can hide excluded folders. Callers set the
 * title, root, start folder and exclusions, then call show(), which builds the views and fills the
 * list. Each move (a row tap, the level-up icon or Back) changes startDir and calls update().
 * update() refills m_entries, binds a new DirAdapter and redraws the path label. OK passes the
 * current startDir to the IResult callback; startDir defaults to external storage only if it is
 * still unset when show() runs.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.image.ImageUtil;

/**
 * Dialog for choosing a folder, optionally limited to a root folder.
 */
public class DlgChooseDirInside {

	private static final String TAG = DlgChooseDirInside.class.getSimpleName();

	/**
	 * Replaces the exclusion list with the caller's list object itself, so the single-folder
	 * overload below appends to that same list.
	 */
	public void setExclude(List<File> exclude) {
		this.exclude = exclude;
	}

	/**
	 * Creates the list on first use; adding the same folder twice does no harm because matching
	 * stops at the first hit.
	 */
	public void setExclude(File dir) {
		if (exclude == null) {
			exclude = new ArrayList<File>();
		}
		exclude.add(dir);
	}

	public interface IResult {
		public void onDirSelected(File file);
	}

	private Activity activity;

	private ImageView levelUp;

	private TextView path;
	private ListView list;

	private AlertDialog dialog;

	/**
	 * Backing list shared with every DirAdapter; listDirs clears and refills this same instance,
	 * so the adapter always reads the current folders.
	 */
	private List<File> m_entries = new ArrayList<File>();

	private String title;

	private List<File> exclude;

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Absolute path that Back and level-up will not climb past, compared case-insensitively with
	 * startDir; null means no limit.
	 */
	private String root;
	
	public void setRoot(String root) {
		this.root = root;
	}

	/**
	 * Folder currently listed, and the value handed back on OK.
	 */
	private File startDir;
	
	public void setStartDir(File startDir) {
		this.startDir = startDir;
	}

	@SuppressWarnings("deprecation")
	public DlgChooseDirInside(Activity a, IResult l) {
		try {
			this.activity = a;

			this.m_result = l;

			m_entries = new ArrayList<File>();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Refills m_entries with the visible subfolders of startDir and sets the level-up icon's
	 * state; it needs levelUp, so it only works after show() has found the views, and any error is
	 * logged with the list left as filled so far.
	 */
	private void listDirs() {
		try {
			{
				m_entries.clear();

				File[] listDirs = startDir.listFiles();

				// Level-up is allowed when startDir has a parent and is not the root, e.g. root
				// /sdcard with startDir /sdcard disables it, while /sdcard/Notes enables it.
				boolean enabled = startDir.getParent() != null;
				if (root != null && root.equalsIgnoreCase(startDir.getAbsolutePath())) {
					enabled = false;
				}

				levelUp.setEnabled(enabled);

				if (!enabled) {
					int color = ThemeUtil.getTextColor(activity);

					ThemeUtil.setImageViewColor(activity, levelUp, color);
				} else {
					int color = ThemeUtil.getButtonTextColor(activity);
					ThemeUtil.setImageViewColor(activity, levelUp, color);
				}

				// The disabled icon is drawn at 20% opacity beside the full-opacity enabled state.
				float alpha = enabled ? 1f : 0.2f;

				levelUp.setAlpha(alpha);

				// listFiles gives null for a path it cannot read, which leaves the list empty.
				if (listDirs != null) {
					for (File dir : listDirs) {
						if (dir.isDirectory()) {
							boolean ex_dir = false;

							// skip exclude dirs
							if (exclude != null) {
								for (Object o : exclude) {
									File edir = (File) o;

									// A folder is dropped when it equals an excluded folder or
									// XDir.subPath(excluded, folder) holds.
									if (XDir.equalsPath(edir, dir) || XDir.subPath(edir, dir)) {
										ex_dir = true;
										break;
									}
								}
							}
							if (ex_dir) {
								continue;
							}

							m_entries.add(dir);
						}
					}
				}

				// sort
				Collections.sort(m_entries, new Comparator<File>() {
					@Override
					public int compare(File object1, File object2) {
						// Case-insensitive name order in the default locale, e.g. a, B, c rather
						// than B, a, c.
						return object1
								.getName()
								.toLowerCase(Locale.getDefault())
								.compareTo(
										object2.getName().toLowerCase(
												Locale.getDefault()));
					}
				});
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	boolean press_again_to_exit;
	
	public void show() {
		try {

			if (startDir == null) {
				setStartDir(Environment.getExternalStorageDirectory());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (m_result != null)
								m_result.onDirSelected(startDir);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// The empty listener only creates the Back button; the real handler is attached after
			// show() through getButton, so pressing Back does not dismiss the dialog
			// automatically.
			builder.setNeutralButton(R.string.back, new DialogInterface.OnClickListener() {
				// empty
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			View v = activity.getLayoutInflater().inflate(
					R.layout.dlg_choose_dir_inside, null);

			builder.setView(v);

			list = v.findViewById(R.id.list);

			levelUp = v.findViewById(R.id.levelUp);
			levelUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// getParentFile is non-null here because listDirs disables this icon when
					// startDir has no parent.
					setStartDir(startDir.getParentFile());

					update();
				}
			});

			TextView t = v.findViewById(R.id.title);
			if (title != null) {
				t.setText(title);
			}

			path = v.findViewById(R.id.path);

			list = v.findViewById(R.id.list);

			ViewGroup.LayoutParams params = list.getLayoutParams();
			// In portrait the list is fixed at half the screen height so long listings scroll
			// inside the dialog; in landscape it wraps its content.
			if (ThemeUtil.screenIsPortrait(activity)) {
				params.height = (int) (ImageUtil.getScreenSize(activity).height / 2);
			} else {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			list.setLayoutParams(params); // causes layout update

			// The first fill has to come after levelUp, path and list are found, since update()
			// uses all three.
			update();

			// Not cancelable, so the back key and outside taps do not close it; only Cancel, OK or
			// a second Back press at root do.
			builder.setCancelable(false);

			dialog = builder.create();
			dialog.show();
			
		    // The neutral button exists only once the dialog is shown, hence this lookup after
		    // show().
		    Button b = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		    b.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	// At root the first press only shows a toast and arms press_again_to_exit; the
		        	// next press closes the dialog. The flag is cleared only by opening a
		        	// subfolder from the list. With no root set this branch never matches, so Back
		        	// climbs one level until the top of the file system.
		        	if (startDir.getAbsolutePath().equalsIgnoreCase(root)) {
			            if (press_again_to_exit) {
			            	dialog.dismiss();
			            } else {
			            	Toast t = Toast.makeText(activity, activity.getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT);
			            	t.show();
			            	press_again_to_exit = true;
			            }
		        	} else if (startDir.getParentFile() != null) {
						setStartDir(startDir.getParentFile());
						update();            		
		        	}
		        	
		            boolean wantToCloseDialog = false;
		            if (wantToCloseDialog)
		                dialog.dismiss();
		            // else the dialog stays open
		        }
		    });
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	private DirAdapter adapter;
	private IResult m_result = null;

	/**
	 * Builds the path label from the root_dir string resource plus startDir: the whole absolute
	 * path when there is no root, otherwise only the part below root, e.g. root /sdcard and
	 * startDir /sdcard/Notes/Work append Notes/Work. At the root itself nothing is appended. The
	 * text is split into Uri path segments and the last one is put in bold.
	 */
	private void setSelectedDir() {
		String url = activity.getString(R.string.root_dir) + "/";

		/* Root Dir */
		if (root == null) {
			url += startDir.getAbsolutePath();
		} else if (root.length() < startDir.getAbsolutePath().length()) {
			// The +1 skips the separator after root; the length check above keeps substring in
			// range when startDir is the root.
			url += startDir.getAbsolutePath().substring(root.length() + 1);
		}

		Uri uri = Uri.parse(url);

		List<String> segments = uri.getPathSegments();

		String html_path = "";

		for (int i = 0; i < segments.size(); i++) {
			if (i > 0) {
				html_path += "/";
			}

			if (i == segments.size() - 1) {
				html_path += "<b>" + segments.get(i) + "</b>";
			} else {
				html_path += segments.get(i);
			}

		}

		path.setText(Html.fromHtml(html_path));
	}
	
	/**
	 * Each move makes a new adapter over the refilled m_entries, then refreshes the path label.
	 */
	private void update() {
		listDirs();
		adapter = new DirAdapter(R.layout.row_dlg_choose_dir);
		list.setAdapter(adapter);

		setSelectedDir();
	}

	/**
	 * Each row shows a folder name with a tinted folder icon, and tapping it opens that folder.
	 */
	public class DirAdapter extends ArrayAdapter<File> {

		public DirAdapter(int textViewResourceId) {
			super(activity, textViewResourceId, m_entries);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			try {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.row_dlg_choose_dir, null);
				}

				AQuery aq = new AQuery(v);

				// The position is stored on the view, so the click handler reads the row the view
				// currently shows, even after the view is recycled.
				v.setTag(position);

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							int tag = (Integer) v.getTag();
							
							// Opening a subfolder disarms the double-press exit at root.
							press_again_to_exit = false;
							
							setStartDir(m_entries.get(tag));

							update();

						} catch (Throwable e) {
							Log.e(TAG, e);
						}
					}
				});

				aq.id(R.id.text1).text(m_entries.get(position).getName());

				Drawable d = ThemeUtil.getDrawable(activity, R.drawable.folder);
				aq.id(R.id.image).getImageView().setImageDrawable(d);

				ThemeUtil.setImageViewColor(activity, aq.id(R.id.image).getImageView(), ThemeUtil.getTextColor(activity));
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			return v;
		}
	}
}
