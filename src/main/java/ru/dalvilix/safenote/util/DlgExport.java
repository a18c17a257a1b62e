/*
 * Collects export settings: a destination folder, whether to encrypt, and a secret key whose
 * controls appear only while encryption is ticked. `show` inflates the layout, wires its buttons
 * and checkboxes back to this object, and keeps the activity, listener, dialog and view in fields.
 * Every getter and setter reads through that view, so they work only after `show`. OK and Cancel
 * both call the listener before closing, so it can read `getPath`, `getIsEncrypt` and
 * `getSecretKey` first. Choosing or resetting a folder also saves it in preferences as the last
 * export folder.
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
import android.widget.TextView;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;

public class DlgExport implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = DlgExport.class.getSimpleName();

	/**
	 * Read fresh from the view each time. `show` does not fill it, so it stays empty until a
	 * folder is chosen, reset, or set through `setPath`.
	 */
	public String getPath() {
		return ((TextView) view.findViewById(R.id.dlg_export_et_path))
				.getText().toString();
	}

	public void setPath(String s) {
		((TextView) view.findViewById(R.id.dlg_export_et_path)).setText(s);
	}

	public String getSecretKey() {
		return ((EditText) view.findViewById(R.id.dlg_export_secret_key))
				.getText().toString();
	}

	public void setSecretKey(String s) {
		((EditText) view.findViewById(R.id.dlg_export_secret_key)).setText(s);
	}

	public boolean getIsEncrypt() {
		return ((CheckBox) view.findViewById(R.id.dlg_export_cb_encrypt))
				.isChecked();
	}

	/**
	 * Both dialog buttons close through here after calling the listener. A listener exception is
	 * logged and the dialog closes anyway.
	 */
	public void close() {
		mD.cancel();
	}

	public void show(Activity a, final IDlgExport l) {
		mA = a;
		mL = l;
		LayoutInflater inflater = mA.getLayoutInflater();
		// The view is kept in a field because every accessor and handler looks up its children
		// through it.
		view = inflater.inflate(R.layout.dlg_export, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mA);
		builder.setView(view);

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							mL.onBnOkCancelClick(false);
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}

						close();
					}
				});

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							mL.onBnOkCancelClick(true);
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}

						close();

					}
				});

		builder.setCancelable(true);
		mD = builder.create();

		view.findViewById(R.id.dlg_export_bn_path_change)
				.setOnClickListener(this);
		view.findViewById(R.id.dlg_export_bn_path_set_default)
				.setOnClickListener(this);
		view.findViewById(R.id.dlg_export_bn_skey_change)
				.setOnClickListener(this);

		((CheckBox) view.findViewById(R.id.dlg_export_cb_encrypt))
				.setOnCheckedChangeListener(this);
		((CheckBox) view.findViewById(R.id.dlg_export_cb_secret_key_show))
				.setOnCheckedChangeListener(this);

		// Both fields are disabled, so their values change only through the change buttons, which
		// open separate dialogs.
		view.findViewById(R.id.dlg_export_secret_key).setEnabled(false);
		view.findViewById(R.id.dlg_export_et_path).setEnabled(false);
		// Key controls start hidden. Only a later change of the encrypt box shows them again.
		toggleSKey(false);

		mD.show();

	}

	/**
	 * GONE rather than INVISIBLE, so hidden rows take no space in the dialog.
	 */
	private void toggleSKey(boolean visible) {

		int st = visible ? View.VISIBLE : View.GONE;
		view.findViewById(R.id.dlg_export_secret_key_label).setVisibility(st);
		view.findViewById(R.id.dlg_export_secret_key).setVisibility(st);
		view.findViewById(R.id.dlg_export_cb_secret_key_show)
				.setVisibility(st);
		view.findViewById(R.id.dlg_export_bn_skey_change).setVisibility(st);
	}

	private Activity mA;
	private IDlgExport mL;
	private AlertDialog mD;
	private View view;
	/**
	 * Saves the key field's masked input type when "show key" is ticked, so unticking can restore
	 * it. It stays 0 until the first tick.
	 */
	int mInputTypePassword;

	@Override
	public void onClick(View v) {

		try {
			if (v.getId() == R.id.dlg_export_bn_path_change) {
				String curr_path = getPath();
				// An empty path starts the folder chooser at the external storage root.
				if (StringUtil.isNullOrEmpty(curr_path))
					curr_path = XIO.getExternalStorageDirectory()
							.getAbsolutePath();

				// The chosen folder fills the path field and becomes the stored last export
				// folder.
				new DlgChooseDir(mA, new DlgChooseDir.IResult() {
					public void onDirSelected(String path) {
						setPath(path);

						App.getApp(mA).getPrefs().set_export_last_dir(path);

					}

				}, curr_path, null, "");
			}

			if (v.getId() == R.id.dlg_export_bn_path_set_default) {
				String path = XIO.getExternalStorageDirectory()
						.getAbsolutePath();
				setPath(path);
				App.getApp(mA).getPrefs().set_export_last_dir(path);
			}

			else if (v.getId() == R.id.dlg_export_bn_skey_change) {
				// The key is edited in a separate dialog seeded with the current key, and that
				// dialog's result is copied back here.
				new DlgEdit().show(mA, getSecretKey(), new DlgEdit.IResult() {

					@Override
					public void on_bn_click(EditText et) {
						try {
							setSecretKey(et.getText().toString());
						} catch (Exception ex) {
							Log.e(TAG, ex);
						}
					}
				});
			}
		} catch (Exception ex) {
			// Failures from the choosers or preferences are logged, and the click has no further
			// effect.
			Log.e(TAG, ex);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			if (buttonView.getId() == R.id.dlg_export_cb_encrypt) {
				boolean v = buttonView.isChecked();
				toggleSKey(v);

			} else if (buttonView.getId() == R.id.dlg_export_cb_secret_key_show) {
				EditText skey = (EditText) view
						.findViewById(R.id.dlg_export_secret_key);
				if (buttonView.isChecked()) {
					// Saving the type before switching to plain text lets unticking restore
					// whatever masked type the layout defined.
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
	 * `isOk` is true for OK and false for Cancel. Back press or an outside tap closes the dialog
	 * without calling this.
	 */
	public interface IDlgExport {
		public void onBnOkCancelClick(boolean isOk);
	}

}
