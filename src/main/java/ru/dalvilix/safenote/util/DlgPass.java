/*
 * Shows a PIN pad dialog. Digit keys build a passcode that is displayed masked, while the real
 * digits are kept in the entry view's tag. Pressing OK passes the digits to the listener, which
 * decides the outcome. True closes the dialog; false keeps it open and replaces the prompt with a
 * wrong-password message whose colour alternates on each failure. The dialog is non-cancelable and
 * only forwards Back to the activity, so it closes when the listener accepts a code or close() is
 * called.
 */
package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ru.dalvilix.safenote.R;

public class DlgPass {
    private static final String TAG = DlgPass.class.getSimpleName();
    private Dialog dialog;
    /**
     * Two prompt colours, white and yellow, indexed by mCurColor.
     */
    private int mColors[];
    private int mCurColor;
    /**
     * While null, the R.string.wrong_pass text is shown on a wrong code.
     */
    String mOnWrongPassPromt;

    private void setText(Activity a, TextView tv, String text) {
        try {
            // The tag keeps the real digits and is what the click handler reads back; every
            // visible character is masked, e.g. "1234" shows as "****".
            tv.setTag(text);
            tv.setText(text.replaceAll(".", "*"));
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public interface IResult {
        /**
         * Returning true accepts the code and closes the dialog; false shows the wrong-password
         * prompt. passOut holds the digits entered and may be empty.
         */
        boolean onBnOkOrExitClick(boolean isOk, String passOut);
    }

    public void close() {
        dialog.cancel();
    }

    public DlgPass(final Activity a, String prompt, final IResult result) {
        mColors = new int[]{ContextCompat.getColor(a, R.color.white), a.getResources().getColor(R.color.yellow_la)};
        mCurColor = 0;
        // Uses the platform's base Theme with no title bar; the dlg_pass layout supplies the
        // prompt, entry field and keypad.
        dialog = new Dialog(a, android.R.style.Theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_pass);
        dialog.setCancelable(false);
        // Back is forwarded to the activity once, on its key up. Returning false lets the dialog's
        // own handling continue, which does not close it because it is non-cancelable.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    a.onBackPressed();
                }
                return false;
            }
        });
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    TextView textView = dialog.findViewById(R.id.pass_pass);
                    // Before any key press the tag is null, so the code starts as "".
                    String text = "";

                    if (textView.getTag() != null)
                        text = textView.getTag() + "";

                    if (view.getId() == R.id.pass_tv_ok) {
                        if (!result.onBnOkOrExitClick(true, text))
                        {
                            TextView tvPrompt = dialog.findViewById(R.id.pass_tv_prompt);
                            tvPrompt.setText(
                                    mOnWrongPassPromt == null ? a.getString(R.string.wrong_pass) : mOnWrongPassPromt);
                            // Cycles 0 → 1 → 0 over the two colours: the first wrong code shows
                            // yellow and the second white, so each new failure is visible even
                            // though the text stays the same.
                            mCurColor = ++mCurColor % mColors.length;
                            tvPrompt.setTextColor(mColors[mCurColor]);
                        }
                        else dialog.cancel();

                    } else if (view.getId() == R.id.pass_tv_one) {
                        setText(a, textView, text + "1");
                    } else if (view.getId() == R.id.pass_tv_two) {
                        setText(a, textView, text + "2");
                    } else if (view.getId() == R.id.pass_tv_three) {
                        setText(a, textView, text + "3");
                    } else if (view.getId() == R.id.pass_tv_four) {
                        setText(a, textView, text + "4");
                    } else if (view.getId() == R.id.pass_tv_five) {
                        setText(a, textView, text + "5");
                    } else if (view.getId() == R.id.pass_tv_six) {
                        setText(a, textView, text + "6");
                    } else if (view.getId() == R.id.pass_tv_seven) {
                        setText(a, textView, text + "7");
                    } else if (view.getId() == R.id.pass_tv_eight) {
                        setText(a, textView, text + "8");
                    } else if (view.getId() == R.id.pass_tv_nine) {
                        setText(a, textView, text + "9");
                    } else if (view.getId() == R.id.pass_tv_zero) {
                        setText(a, textView, text + "0");
                    } else if (view.getId() == R.id.pass_tv_del) {
                        // Delete on an empty code does nothing; otherwise it drops the last digit,
                        // e.g. "123" becomes "12".
                        if (text.length() > 0)
                            setText(a, textView, text.substring(0, text.length() - 1));
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        };
        ((TextView) dialog.findViewById(R.id.pass_tv_prompt)).setText(prompt);
        ((TextView) dialog.findViewById(R.id.pass_pass)).setText("");
        // One listener serves OK, all ten digits and delete, telling them apart by view id.
        dialog.findViewById(R.id.pass_tv_ok).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_one).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_two).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_three).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_four).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_five).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_six).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_seven).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_eight).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_nine).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_zero).setOnClickListener(l);
        dialog.findViewById(R.id.pass_tv_del).setOnClickListener(l);
    }

    public void show(){
        // Calling show() while the dialog is already visible does nothing.
        if(!dialog.isShowing())dialog.show();
    }
    public void setBackcolor(int color){
        dialog.findViewById(R.id.pass_root).setBackgroundColor(color);
    }
    public void setPromptColor(int color) {
        ((TextView) dialog.findViewById(R.id.pass_tv_prompt)).setTextColor(color);
    }
    public void setPrompt(String text) {
        ((TextView) dialog.findViewById(R.id.pass_tv_prompt)).setText(text);
    }
    /**
     * Sets the text used on the next wrong code; null restores the default resource string.
     */
    public void setPrompt_OnWrongPass(String text) {
        mOnWrongPassPromt = text;
    }
}
