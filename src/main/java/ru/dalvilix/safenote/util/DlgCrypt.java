/*
 * Shows a dialog with plain-text, encrypted-text and secret-key fields, fills them in show(), and
 * passes button presses to an IResult listener. show() has to run before the getters, setters or
 * close(), since they all use the view or dialog it creates. The class is itself the click
 * listener for the two option buttons, the show-key checkbox and the share area. It does no
 * encryption itself; the listener reacts to the option presses and can read or write the fields
 * through the accessors.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.share.XShare;

public class DlgCrypt implements View.OnClickListener {
	/**
	 * Input type saved when the key is revealed and restored when it is hidden again.
	 */
	private int mInputTypePassword;
	private Activity mA;
	private AlertDialog mD;
	private View view;
	private IResult mL;
	private static final String TAG = DlgCrypt.class.getSimpleName();

	public interface IResult {
		void onBnCloseClick();
		
		void onBnPlainTextOptionsClick();

		void onBnEncryptedTextOptionsClick();				
	}

	public String getPlainText() {
		return ((EditText) view.findViewById(R.id.dlg_crypt_plain_text_et))
				.getText().toString();
	}

	public void setPlainText(String text) {
		((EditText) view.findViewById(R.id.dlg_crypt_plain_text_et))
				.setText(text);
	}

	public String getSecretKey() {
		return ((EditText) view.findViewById(R.id.dlg_crypt_secret_key))
				.getText().toString();
	}

	public void setEncryptedText(String text) {
		((EditText) view.findViewById(R.id.dlg_crypt_encrypted_text))
				.setText(text);
	}

	public String getEncryptedText() {
		return ((TextView) view.findViewById(R.id.dlg_crypt_encrypted_text))
				.getText().toString();
	}

	public void close() {
		mD.cancel();
	}

	/**
	 * Keeps the activity and listener for onClick and the Close button, then inflates a new view
	 * and dialog on each call.
	 */
	public void show(Activity a, String plain_text, String encrypted_text, String password, IResult l) {
		mA = a;
		mL = l;
		LayoutInflater inflater = mA.getLayoutInflater();
		view = inflater.inflate(R.layout.dlg_crypt, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mA);
		builder.setView(view);
		// Close notifies the listener first; a listener exception is only logged, so the dialog
		// still closes.
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					mL.onBnCloseClick();
				} catch (Exception e) {
					Log.e(TAG, e);
				}
				close();
			}
		});

		((EditText) view.findViewById(R.id.dlg_crypt_plain_text_et))
				.setText(plain_text);
		((EditText) view.findViewById(R.id.dlg_crypt_encrypted_text))
				.setText(encrypted_text);
		((EditText) view.findViewById(R.id.dlg_crypt_secret_key))
				.setText(password);

		view.findViewById(R.id.dlg_crypt_plain_text_options).setOnClickListener(this);		
		view.findViewById(R.id.dlg_crypt_encrypted_text_options).setOnClickListener(this);
		view.findViewById(R.id.dlg_crypt_secret_key_show).setOnClickListener(this);
		view.findViewById(R.id.dlg_crypt_safemessage_container).setOnClickListener(this);
		
		builder.setCancelable(true);
		mD = builder.create();
		mD.show();
	}

	@Override
	public void onClick(View v) {
		try {
			
			if (v.getId() == R.id.dlg_crypt_plain_text_options) {
				mL.onBnPlainTextOptionsClick();
			} else if (v.getId() == R.id.dlg_crypt_encrypted_text_options) {
				mL.onBnEncryptedTextOptionsClick();				
			} else if (v.getId() == R.id.dlg_crypt_secret_key_show) {
				final EditText edit = view.findViewById(R.id.dlg_crypt_secret_key);
				CheckBox cb = view.findViewById(R.id.dlg_crypt_secret_key_show);
				// When checked, the key is shown as plain text, saving the field's previous input
				// type first so that unchecking restores it.
				if (cb.isChecked()) {
					mInputTypePassword = edit.getInputType();
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					edit.setInputType(mInputTypePassword);
				}
			} else if (v.getId() == R.id.dlg_crypt_safemessage_container) {
				// Shares the plain text with the first installed of two packages, checked in order
				// through App; if neither is present, a yes/no dialog offers to open a link from a
				// string resource.
				final Activity ac = mA;
				
				String text = getPlainText();
				
				if (App.getApp(ac).isSafeMessageProInstalled()) {
					XShare.shareTextToPackage(ac, text, "ru.dalvilix.safemessage");
				} else if (App.getApp(ac).isSafeMessageLiteInstalled()) {
					XShare.shareTextToPackage(ac, text, "ru.dalvilix.safemessagelite");
				} else {
					final DlgYesNoW w = new DlgYesNoW(ac);
					w.title("SafeMessage");
					w.icon(R.drawable.ic_launcher_sml_iconf);
					w.message(R.string.safemessage_ads);
					w.okBnName(R.string.see);
					w.ok(new DlgYesNoW.ICallback() {

						@Override
						public void exec() throws Exception {
							App.getApp(ac).goToLink(ac, R.string.help_safemessagelite_link_market);
						}
					});
					w.noBnName(R.string.cancel);
					w.show();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

}
