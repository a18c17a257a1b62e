/*
 * Replaces the system soft keyboard with an on-screen KeyboardView for chosen EditText fields
 * inside a host view. The constructor sets the host activity, the host view and the layout ids
 * that the listeners later read. registerEditText wires focus, click and touch listeners to a
 * field. When the field gains focus, they load the unshifted layout into the view found by id,
 * hide the system input method and show the custom view. When it loses focus, they hide the view.
 * Every key press goes to one listener, which edits the focused field's text or cursor, moves
 * focus, toggles the layout, or inserts a character, optionally mapped through mEnRuCodes.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.text.InputType;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EnTranscriptionKeyboard {
	private Activity mHostActivity;
	private View mView;
	/**
	 * Stays null until a registered field first gains focus; isCustomKeyboardVisible checks for
	 * null, while showCustomKeyboard and hideCustomKeyboard dereference it directly.
	 */
	private KeyboardView mKeyboardView;
	private int mKeyboardViewId;
	public SparseArray<String> mEnRuCodes; // очень специализир для транскр
	private int mKeyboardLayoutId;
	/**
	 * Layout loaded when shift is pressed from the unshifted state.
	 */
	private Integer mShiftedKeyboardLayoutId;

	public boolean isCustomKeyboardVisible() {
		return mKeyboardView != null && mKeyboardView.getVisibility() == View.VISIBLE;
	}

	public void showCustomKeyboard(View v) {
		mKeyboardView.setVisibility(View.VISIBLE);
		mKeyboardView.setEnabled(true);
		// The view's window token is what hideSoftInputFromWindow needs to close the system
		// keyboard; passing null only shows the custom view.
		if (v != null)
			((InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void hideCustomKeyboard() {
		mKeyboardView.setVisibility(View.GONE);
		mKeyboardView.setEnabled(false);
	}

	public void registerEditText(int resid) {
		EditText edittext = mView.findViewById(resid);
		edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The view is looked up and a fresh Keyboard is built from the unshifted
					// layout on every focus gain, so moving to another field also resets any shift
					// state.
					mKeyboardView = mView.findViewById(mKeyboardViewId);
					Keyboard keyboard = new Keyboard(mHostActivity, mKeyboardLayoutId);
					mKeyboardView.setKeyboard(keyboard);
					mKeyboardView.setPreviewEnabled(false); // NOTE Do not show
															// the preview balloons
					mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
					showCustomKeyboard(v);
				} else {
					hideCustomKeyboard();
				}
			}
		});
		edittext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomKeyboard(v);
			}
		});
		// Setting TYPE_NULL while the touch is handed to the field lets it place the cursor and
		// take focus without opening the system keyboard. The original type is then restored, and
		// returning true consumes the event so default handling does not run a second time.
		edittext.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText edittext = (EditText) v;
				int inType = edittext.getInputType(); // Backup the input type
				edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
				edittext.onTouchEvent(event);
				edittext.setInputType(inType); // Restore input type
				return true;
			}
		});
		int inputType = edittext.getInputType();
		// OR-ing keeps the field's existing class and flags and only adds the no-suggestions flag.
		inputType = inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		edittext.setInputType(inputType);
	}

	/**
	 * The negative codes equal Keyboard's built-in cancel, shift and delete codes, while keys in
	 * the layout must carry the 55000-range codes to trigger the cursor, focus and clear actions.
	 */
	private OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {
		public final static int CodeCancel = -3;
		public final static int CodeShift = -1;
		public final static int CodeDelete = -5;
		public static final int CodePrev = 55000;
		public static final int CodeAllLeft = 55001;
		public static final int CodeLeft = 55002;
		public static final int CodeRight = 55003;
		public static final int CodeAllRight = 55004;
		public static final int CodeNext = 55005;
		public static final int CodeClear = 55006;

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			View focusCurrent = mView.findFocus();
			// Comparing getClass() with EditText.class rejects any subclass of EditText, so keys
			// reach only plain EditText fields.
			if (focusCurrent == null || focusCurrent.getClass() != EditText.class)
				return;
			EditText edittext = (EditText) focusCurrent;
			Editable editable = edittext.getText();
			// Only the selection start is used: with a range selected, a delete or insert happens
			// at its start and the range is not replaced.
			int start = edittext.getSelectionStart();
			if (primaryCode == CodeCancel) {
				hideCustomKeyboard();
			} else if (primaryCode == CodeDelete) {
				if (editable != null && start > 0)
					editable.delete(start - 1, start);
			} else if (primaryCode == CodeClear) {
				if (editable != null)
					editable.clear();
			} else if (primaryCode == CodeLeft) {
				if (start > 0)
					edittext.setSelection(start - 1);
			} else if (primaryCode == CodeRight) {
				if (start < edittext.length())
					edittext.setSelection(start + 1);
			} else if (primaryCode == CodeAllLeft) {
				edittext.setSelection(0);
			} else if (primaryCode == CodeAllRight) {
				edittext.setSelection(edittext.length());
			} else if (primaryCode == CodePrev) {
				View focusNew = edittext.focusSearch(View.FOCUS_BACKWARD);
				if (focusNew != null)
					focusNew.requestFocus();
			} else if (primaryCode == CodeNext) {
				View focusNew = edittext.focusSearch(View.FOCUS_FORWARD);
				if (focusNew != null)
					focusNew.requestFocus();
			} else if (primaryCode == CodeShift) {
				boolean isShifted = mKeyboardView.isShifted();
				// Shift in the shifted state restores the normal layout and vice versa; setShifted
				// runs after setKeyboard so the new keyboard reports the toggled state on the next
				// press.
				mKeyboardView.setKeyboard(new Keyboard(mHostActivity, isShifted ? mKeyboardLayoutId : mShiftedKeyboardLayoutId));
				mKeyboardView.setShifted(!isShifted);
			} else {

				// Any other code is treated as a character, e.g. 65 gives "A". When unshifted and
				// mEnRuCodes is set, the mapped string replaces it, so one key may insert several
				// characters.
				String value = Character.toString((char) primaryCode);
				if (mEnRuCodes != null && !mKeyboardView.isShifted())
					value = mEnRuCodes.get(primaryCode);
				editable.insert(start, value);
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeUp() {
		}
	};

	public EnTranscriptionKeyboard(Activity hostActivity, View view, int keyboardViewId, int keyboardLayoutId, Integer shiftedKeyboardLayoutId) {
		mHostActivity = hostActivity;
		mView = view;
		mKeyboardViewId = keyboardViewId;
		mKeyboardLayoutId = keyboardLayoutId;
		mShiftedKeyboardLayoutId = shiftedKeyboardLayoutId;
		// Keeps the system keyboard from opening by itself when the window gains focus.
		mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
