/*
 * Collects an import source: a folder or file path, whether the source is encrypted, and its
 * secret key, shown only while encryption is ticked. `show` keeps the activity, listener, dialog
 * and view in fields, so all accessors need `show` first. A radio button decides whether the path
 * button opens a folder chooser or a file chooser. Each pick is saved as the last import folder.
 * OK reports to the listener only when the path is non-empty; otherwise it shows a "nothing
 * selected" notice. `onClick` also treats views with the ids `dlg_import_ok` and
 * `dlg_import_cancel` by the same rules.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;

public class DlgImport implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = DlgImport.class.getSimpleName();

	/**
	 * Empty until a path is chosen, reset, or set through `setSrcPath`, since `show` does not fill
	 * it.
	 */
	public String getSrcPath() {
		return ((TextView) view.findViewById(R.id.dlg_import_et_path))
				.getText().toString();
	}

	public void setSrcPath(String s) {
		((TextView) view.findViewById(R.id.dlg_import_et_path)).setText(s);
	}

	public String getSrcSecretKey() {
		return ((EditText) view.findViewById(R.id.dlg_import_skey)).getText()
				.toString();
	}

	public void setSrcSecretKey(String s) {
		((EditText) view.findViewById(R.id.dlg_import_skey)).setText(s);
	}

	public boolean getIsSrcEncrypted() {
		return ((CheckBox) view.findViewById(R.id.dlg_import_cb_encrypt))
				.isChecked();
	}

	/**
	 * Used by the `onClick` branches. The built-in dialog buttons dismiss through their
	 * `DialogInterface` instead.
	 */
	public void close() {
		mD.cancel();
	}

	public void show(Activity a, final IDlgImport l) {
		mA = a;
		mL = l;
		LayoutInflater inflater = mA.getLayoutInflater();
		view = inflater.inflate(R.layout.dlg_import, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mA);
		builder.setView(view);

		// A listener exception is logged, and the dialog is dismissed regardless.
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							mL.onBnOkCancelClick(false);
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}

						dialog.dismiss();
					}
				});

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// An empty path shows a notice instead of reporting OK, so the
							// listener never sees OK with an empty path.
							if (StringUtil.isNullOrEmpty(DlgImport.this
									.getSrcPath())) {
								DlgOk.show(mA, mA.getString(ru.dalvilix.safenote.R.string.nothing_selected));
							} else {
								mL.onBnOkCancelClick(true);
								// The listener runs first. If it throws, this dismiss is skipped
								// and the exception is only logged.
								dialog.dismiss();
							}
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}

					}
				});

		builder.setCancelable(true);
		mD = builder.create();

		view.findViewById(R.id.dlg_import_bn_path_change).setOnClickListener(
				this);
		view.findViewById(R.id.dlg_import_bn_path_set_default)
				.setOnClickListener(this);
		view.findViewById(R.id.dlg_import_bn_skey_change).setOnClickListener(
				this);

		((CheckBox) view.findViewById(R.id.dlg_import_cb_encrypt))
				.setOnCheckedChangeListener(this);
		((CheckBox) view.findViewById(R.id.dlg_import_cb_skey_show))
				.setOnCheckedChangeListener(this);

		// Both fields are disabled, so they change only through the choosers, the reset button, or
		// the key edit dialog.
		view.findViewById(R.id.dlg_import_skey).setEnabled(false);
		view.findViewById(R.id.dlg_import_et_path).setEnabled(false);
		// Key controls start hidden. Only a later change of the encrypt box shows them.
		toggleSKey(false);

		mD.show();

	}

	private void toggleSKey(boolean visible) {

		int st = visible ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.dlg_import_skey_label).setVisibility(st);
		view.findViewById(R.id.dlg_import_skey).setVisibility(st);
		view.findViewById(R.id.dlg_import_cb_skey_show).setVisibility(st);
		view.findViewById(R.id.dlg_import_bn_skey_change).setVisibility(st);
	}

	private Activity mA;
	private IDlgImport mL;
	private AlertDialog mD;
	private View view;
	/**
	 * Saves the key field's masked input type while "show key" is ticked, so unticking can restore
	 * it.
	 */
	int mInputTypePassword;

	@Override
	public void onClick(View v) {

		try {
			if (v.getId() == R.id.dlg_import_bn_path_change) {
				String curr_path = getSrcPath();

				// The radio button decides whether a folder or a file is chosen
				boolean isDir = ((RadioButton) view
						.findViewById(R.id.dlg_import_tv_folder)).isChecked();

				// A folder pick stores that folder as both the source path and the last import
				// folder.
				if (isDir) {
					new DlgChooseDir(mA, new DlgChooseDir.IResult() {
						public void onDirSelected(String path) {

							setSrcPath(path);

							App.getApp(mA).getPrefs()
									.set_import_last_dir(path);

						}
					}, curr_path, null, "");
				} else {

					// The file chooser starts from the current path. For a file pick, the path
					// holds the file itself while its parent folder is stored. For example,
					// choosing /sdcard/notes/a.bak stores /sdcard/notes.
					new DlgChooseFile(mA, curr_path, new DlgChooseFile.IResult() {

						@Override
						public void onChooseFile(File f) {
							setSrcPath(f.getAbsolutePath());
							App.getApp(mA)
									.getPrefs()
									.set_import_last_dir(
											f.getParentFile()
													.getAbsolutePath());
						}
					}).show();
				}
			}

			// Resets the source to the external storage root and remembers it.
			if (v.getId() == R.id.dlg_import_bn_path_set_default) {
				String path = XIO.getExternalStorageDirectory()
						.getAbsolutePath();
				setSrcPath(path);
				App.getApp(mA).getPrefs().set_import_last_dir(path);
			}

			else if (v.getId() == R.id.dlg_import_bn_skey_change) {
				// The key is edited in a separate dialog seeded with the current key, and the
				// result is copied back.
				new DlgEdit().show(mA, getSrcSecretKey(), new DlgEdit.IResult() {

					@Override
					public void on_bn_click(EditText et) {
						try {
							setSrcSecretKey(et.getText().toString());
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}
					}
				});
			} else if (v.getId() == R.id.dlg_import_ok) {

				// Same empty-path rule as the OK button, but this path closes through `close()`.
				if (StringUtil.isNullOrEmpty(DlgImport.this.getSrcPath())) {
					DlgOk.show(mA, mA.getString(ru.dalvilix.safenote.R.string.nothing_selected));
				} else {
					mL.onBnOkCancelClick(true);
					close();
				}
			}

			else if (v.getId() == R.id.dlg_import_cancel) {
				mL.onBnOkCancelClick(false);
				close();
			}

		} catch (Exception ex) {
			// Any exception, including from the listener, is logged. The dialog then stays as it
			// was.
			Log.e(TAG, ex);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			if (buttonView.getId() == R.id.dlg_import_cb_encrypt) {
				boolean v = buttonView.isChecked();
				toggleSKey(v);

			} else if (buttonView.getId() == R.id.dlg_import_cb_skey_show) {
				EditText skey = (EditText) view
						.findViewById(R.id.dlg_import_skey);
				if (buttonView.isChecked()) {
					mInputTypePassword = skey.getInputType();
					skey.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					skey.setInputType(mInputTypePassword);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}

	}

	/**
	 * May throw. Every caller in this class catches and logs.
	 */
	public interface IDlgImport {
		public void onBnOkCancelClick(boolean isOk) throws Exception;
	}

}
