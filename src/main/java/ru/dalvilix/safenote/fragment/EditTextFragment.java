/*
 * Fragment screen for editing one note's text and title, whose buttons hand each action to an
 * EtkmTask. onCreateView inflates a top-menu or bottom-menu layout by preference.
 * onActivityCreated builds the AQuery wrapper, restores the new-note flag and saved text, and
 * fills the fields on first creation only. onResume decides whether the save button starts
 * highlighted by comparing the editor with mSavedText and the entry's stored title, then attaches
 * a watcher that highlights it on any later edit. The note is matched through the controller's
 * lastClickedEntry and its DirStructure.
 */
package ru.dalvilix.safenote.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;

import ru.vs.vslib.image.ImageUtil;
import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.controller.EtkmTask;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.dir_structure.Entry;
import ru.dalvilix.safenote.dir_structure.Optional;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.Log;

public class EditTextFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	private static final String TAG = EditTextFragment.class.getSimpleName();

	public AQuery aq;

	/**
	 * mIsNew and mSavedText survive recreation through the "IS_NEW" and "mSavedText" bundle keys;
	 * mSavedText is the baseline that onResume compares the editor text against.
	 */
	public boolean mIsNew;
	public String mSavedText;

	private View rootView;
	public EtkmTask mL;
	TextWatcher textWatcher;

	/**
	 * Only swaps the icon between the green and plain drawables; the button stays clickable either
	 * way.
	 */
	public void enableBnSave(boolean enable) {
		aq.id(R.id.etk_save).getImageView().setImageDrawable(ContextCompat.getDrawable(getActivity(), enable ? R.drawable.ok_green : R.drawable.ok));
	}

	public static EditTextFragment newInstance(boolean isNew, ControllerProvider host) throws Exception {
		EditTextFragment f = new EditTextFragment();
		f.mIsNew = isNew;
		EtkmTask.onNewInstance(host, f);
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			Log.d(TAG, "onSaveInstanceState: ");
			outState.putBoolean("IS_NEW", mIsNew);
			outState.putString("mSavedText", mSavedText);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			Log.d(TAG, "onActivityCreated: ");
			// Wraps rootView, so onCreateView must already have inflated it.
			aq = new AQuery(rootView);
			if (savedInstanceState != null) {
				mIsNew = savedInstanceState.getBoolean("IS_NEW");
				mSavedText = savedInstanceState.getString("mSavedText");
			}

			mL = new EtkmTask((ControllerProvider) getActivity(), this);

			// When restored from a bundle, the fields are not refilled here.
			if (savedInstanceState == null) {
				aq.id(R.id.etk_et).text(mSavedText);
				if (!mIsNew) {
					// For an existing note, the title is looked up by lastClickedEntry's file
					// name. If no entry matches, get returns null, ent.title throws, and the outer
					// catch logs it, so the listeners and font setup below are skipped.
					Optional<Entry> oent =
							DirStructureUtil.findEntry_byUniqueNameOnDisk(
									mL.host.getController().lastClickedEntry.getName(),
									mL.host.getController().ds);
					Entry ent = oent.get();
					aq.id(R.id.etk_title).text(ent.title);
				}
			}

			aq.id(R.id.etk_et).longClicked(this);

			// Only afterTextChanged acts; it highlights save after any edit to either field it is
			// attached to.
			textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.d(TAG, "afterTextChanged: ");
					try {
						enableBnSave(true);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
			};

			EditText et = aq.id(R.id.etk_et).getEditText();
			// The preference value is added in pixels to the current size: a 42 px text with a
			// value of 6 becomes 48 px.
			float size = et.getTextSize() + App.getApp(getActivity()).getPrefs().get_etkm_font_scale();
			et.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			aq.id(R.id.etk_passlock).clicked(this);
			aq.id(R.id.etk_options).clicked(this);
			aq.id(R.id.etk_save).clicked(this);
			aq.id(R.id.etk_cancel).clicked(this);
			aq.id(R.id.etk_safemessage).clicked(this);
			aq.id(R.id.etk_send_to_chat).clicked(this);
			ImageUtil.setImageViewColor(aq.id(R.id.etk_send_to_chat).getImageView(),
					Color.WHITE);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		try {
			Log.d(TAG, "onCreateView");
			AppPrefs prefs = App.getApp(getActivity()).getPrefs();
			int layout = prefs.get_menu_location_top() ? R.layout.fragment_edit_text :
					R.layout.fragment_edit_text_bottom_menu;
			rootView = inflater.inflate(layout, container, false);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}


		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach: ");
		// Dropping mL means any later click or onResume on this instance fails until
		// onActivityCreated builds a new one.
		mL = null;
		textWatcher = null;
		hide_standard_keyboard();
	}

	public EditText get_et() {
		return aq.id(R.id.etk_et).getEditText();
	}

	public void scrollToEnd() {
		EditText et = rootView.findViewById(R.id.etk_et);
		int end = et.getText().length();
		// Equal start and end put the cursor after the last character with nothing selected.
		et.setSelection(end, end);
	}


	public String get_edit_text() {
		EditText et = rootView.findViewById(R.id.etk_et);
		return et.getText().toString();
	}

	public void hide_standard_keyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}


	@Override
	public boolean onLongClick(View view) {
		// Returning false leaves the long click unconsumed, so the EditText's own long-press
		// handling still runs.
		return false;
	}

	/**
	 * Dispatches by view id to the matching EtkmTask action; any failure is logged rather than
	 * thrown.
	 */
	@Override
	public void onClick(View view) {
		try {
			Log.d(TAG, "onClick: ");
			if (view.getId() == R.id.etk_options) {
				mL.onBnOptions();
			} else if (view.getId() == R.id.etk_cancel) {
				mL.onBnCancel();
			} else if (view.getId() == R.id.etk_save) {
				mL.onBnSave();
			} else if (view.getId() == R.id.etk_passlock) {
				mL.onBnPassLock();
			} else if (view.getId() == R.id.etk_safemessage) {
				mL.onBnSendToSafeMessage();
			} else if (view.getId() == R.id.etk_send_to_chat) {
				mL.onBnSendToChat();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
    }

	/**
	 * Grows the editor text by 3 px per call, on top of the size set from preferences.
	 */
	public void increaseFont() {
		try {
			float size = aq.id(R.id.etk_et).getEditText().getTextSize() + 3;
			aq.id(R.id.etk_et).getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Shrinks the editor text by 3 px per call.
	 */
	public void decreaseFont() {
		try {
			float size = aq.id(R.id.etk_et).getEditText().getTextSize() - 3;
			aq.id(R.id.etk_et).getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop: ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy: ");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause: ");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume: ");
		// Without a clicked entry, the save button keeps whatever icon it already has.
		if (mL.host.getController().lastClickedEntry != null) {
			String newText = get_edit_text();
			// A null mSavedText never equals the editor text, so it counts as changed.
			boolean changed = !newText.equals(mSavedText);
			// the title is only compared when the text itself is unchanged
			if (!changed) {
				Optional<Entry> ent = DirStructureUtil.findEntry_byUniqueNameOnDisk(
						mL.host.getController().lastClickedEntry.getName(), mL.host.getController().ds);
				String newTitle = aq.id(R.id.etk_title).getEditText().getText().toString();
				// Assumes the clicked entry is still in ds; get returns null otherwise.
				if (!newTitle.equals(ent.get().title)) {
					changed = true;
				}
			}
			enableBnSave(changed);
		}
		// The watcher is attached only after the fields were filled and the save state computed,
		// so filling them in onActivityCreated does not count as an edit.
		aq.id(R.id.etk_et).getEditText().addTextChangedListener(textWatcher);
		aq.id(R.id.etk_title).getEditText().addTextChangedListener(textWatcher);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart: ");
	}
}
