/*
 * Asks for text in an EditText prefilled with the given value and passes the EditText to IResult
 * when OK is pressed. OK stays disabled until the text is non-empty and differs from the original.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ru.dalvilix.safenote.R;

public class DlgEdit {
	public interface IResult {
		public void on_bn_click(EditText et) ;
	}

	/**
	 * Original value that afterTextChanged compares against.
	 */
	String text;
	
	public void show(Activity a, String text, final IResult l) {
		this.text = text;
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		builder.setTitle(a.getString(R.string.enter_text));

		final EditText et = new EditText(a);
		et.setText(text);
		et.setPadding(50, 50, 50, 25);
		builder.setView(et);

		builder.setNegativeButton(android.R.string.cancel, null);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				l.on_bn_click(et);
			}
		});

		final AlertDialog edit = builder.create();

		edit.show();

		// The button exists only after show(), so it is disabled here; e.g. opened with "abc", OK
		// turns on at "abcd" and off again if the text is cleared or returns to "abc".
		edit.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// enable OK only for changed, non-empty text
				boolean enabled = !DlgEdit.this.text.equals(et.getText().toString()) && !et.getText().toString().equals("");

				edit.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);

			}
		});

	}
}
