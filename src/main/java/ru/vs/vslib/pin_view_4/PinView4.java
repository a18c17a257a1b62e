/*
 * Four-digit PIN lock screen drawn over an activity. Digit buttons fill lsPass and light circles.
 * The fourth digit is checked against PinView_Callback.getPass, or in change mode goes through a
 * two-entry new-PIN flow kept in ChangePass. onPause stamps the time into the shared
 * PinViewN_ApplicationPart and hides the content, and onResume uses that object to decide whether
 * to show the PIN view. Showing and hiding swap the pin and childView containers, the action bar
 * and the navigation bar color, and clear the digits.
 */
package ru.vs.vslib.pin_view_4;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.vs.vslib.R;
import ru.vs.vslib.keyboard.KeyboardUtil;

public class PinView4 implements View.OnClickListener {

    private static final String TAG = PinView4.class.getSimpleName();

    private AppCompatActivity baseActivity;
    /**
     * Digits entered so far, as one-character strings, from 0 to 4 of them. At 4, key presses are
     * ignored until the list is cleared.
     */
    private List<String> lsPass;
    /**
     * Its mPinViewShowing and mBeginTime are written here and read in onResume to decide whether
     * to lock.
     */
    public PinViewN_ApplicationPart pinView_N_applicationPart;
    private ChangePass changePass;
    /**
     * When true, hidePinView leaves the action bar hidden.
     */
    public boolean notShowActionBar;
    /**
     * backColor goes to the navigation bar while the PIN view shows and navColor when it hides;
     * both stay 0 until setBackColor is called.
     */
    private int backColor;
    private int navColor;
    private PinView_Callback pl;
    private ImageView circle1, circle2, circle3, circle4;


    @Override
    public void onClick(View v) {
        try {
            int captureLength = lsPass.size();
            // After the fourth digit, entry is blocked. A wrong PIN is cleared when the shake
            // animation ends, and a right one when hidePinView runs 500 ms later.
            if (captureLength >= 4) {
                return;
            }
            // Delete removes the last digit and empties its circle; with no digits it does
            // nothing.
            if (v.getId() == R.id.pass_tv_del) {
                if (captureLength == 1) {
                    lsPass.remove(0);
                    circle1.setImageResource(R.drawable.pin_circle_empty);
                }
                if (captureLength == 2) {
                    lsPass.remove(1);
                    circle2.setImageResource(R.drawable.pin_circle_empty);
                }
                if (captureLength == 3) {
                    lsPass.remove(2);
                    circle3.setImageResource(R.drawable.pin_circle_empty);
                }
                return;
            }
            if (v.getId() == R.id.pass_tv_one) {
                lsPass.add("1");
            } else if (v.getId() == R.id.pass_tv_two) {
                lsPass.add("2");
            } else if (v.getId() == R.id.pass_tv_three) {
                lsPass.add("3");
            } else if (v.getId() == R.id.pass_tv_four) {
                lsPass.add("4");
            } else if (v.getId() == R.id.pass_tv_five) {
                lsPass.add("5");
            } else if (v.getId() == R.id.pass_tv_six) {
                lsPass.add("6");
            } else if (v.getId() == R.id.pass_tv_seven) {
                lsPass.add("7");
            } else if (v.getId() == R.id.pass_tv_eight) {
                lsPass.add("8");
            } else if (v.getId() == R.id.pass_tv_nine) {
                lsPass.add("9");
            } else if (v.getId() == R.id.pass_tv_zero) {
                lsPass.add("0");
            }
            // Circles 1 to 3 light up as digits arrive. Circle 4 lights only on the success and
            // change-mode paths, because a wrong PIN turns all circles red.
            int newCaptureLength = lsPass.size();
            if (newCaptureLength == 1) {
                circle1.setImageResource(R.drawable.pin_circle_white);
            }
            if (newCaptureLength == 2) {
                circle2.setImageResource(R.drawable.pin_circle_white);
            }
            if (newCaptureLength == 3) {
                circle3.setImageResource(R.drawable.pin_circle_white);
            }
            if (newCaptureLength == 4) {
                final String pass = lsPass.get(0) + lsPass.get(1) + lsPass.get(2) + lsPass.get(3);
                boolean wasChangePass = handleChangePass(pass);
                if (wasChangePass) {
                    return;
                }
                if (pl.getPass().equals(pass)) {
                    // ok pass
                    circle4.setImageResource(R.drawable.pin_circle_white);
                    // The 500 ms delay lets the fourth lit circle be seen before the view hides
                    // and okPass runs.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PinView4.this.hidePinView();
                            pl.okPass();
                        }
                    }, 500);
                } else {
                    // bad pass
                    onWrongPass();
                    pl.badPass();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Returns true when change mode took the entry, which skips the normal check. On the first
     * entry it stores the PIN, and after 500 ms it clears the circles and digits and asks for
     * confirmation. On the second entry it either calls newPass after 500 ms or shows the retry
     * prompt and shakes.
     */
    private boolean handleChangePass(final String pass) {
        if (changePass.isOn()) {
            if (changePass.is1st()) {
                // setPass also clears the first flag, so the next four digits count as the
                // confirmation.
                changePass.setPass(pass);
                circle4.setImageResource(R.drawable.pin_circle_white);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PinView4.this.circlesAllEmpty();
                        PinView4.this.lsPass.clear();
                        PinView4.this.setPrompt(R.string.pin_code_confirm);
                    }
                }, 500);
            } else {
                if (pass.equals(changePass.getPass())) {
                    circle4.setImageResource(R.drawable.pin_circle_white);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PinView4.this.hidePinView();
                            pl.newPass(pass);
                        }
                    }, 500);
                } else {
                    // The stored first PIN is kept, so a retry only repeats the confirmation
                    // entry.
                    setPrompt(R.string.pin_code_wrong_try_again);
                    onWrongPass();
                }
            }
            return true;
        }
        return false;
    }

    private void onWrongPass() {
        // Circles turn red and the circle row shakes sideways for one second. Digits are cleared
        // only when the animation ends, so keys stay blocked until then.
        circlesAllRed();
        View container_circles = baseActivity.findViewById(R.id.container_circles);
        long time = 1000;
        // Offsets shrink from 25 to 6 pixels and end at 0, so the row returns to its place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container_circles, "translationX",
                new float[]{0, 25, -25, 25, -25, 15, -15, 6, -6, 0}).setDuration(time);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PinView4.this.circlesAllEmpty();
                PinView4.this.lsPass.clear();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void circlesAllEmpty() {
        circle1.setImageResource(R.drawable.pin_circle_empty);
        circle2.setImageResource(R.drawable.pin_circle_empty);
        circle3.setImageResource(R.drawable.pin_circle_empty);
        circle4.setImageResource(R.drawable.pin_circle_empty);
    }

    private void circlesAllRed() {
        circle1.setImageResource(R.drawable.pin_circle_red);
        circle2.setImageResource(R.drawable.pin_circle_red);
        circle3.setImageResource(R.drawable.pin_circle_red);
        circle4.setImageResource(R.drawable.pin_circle_red);
    }

    /**
     * The activity's content must already contain the ids used here, because every view is found
     * with findViewById. A missing id gives null, and the next call on it throws.
     */
    public PinView4(AppCompatActivity considActivity, PinViewN_ApplicationPart pinViewN_ApplicationPart,
                    PinView_Callback pl) {
        // Защита от случайного скриншота на активити
        Window window = considActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        baseActivity = considActivity;
        this.pl = pl;
        this.pinView_N_applicationPart = pinViewN_ApplicationPart;
        lsPass = new ArrayList<>();
        changePass = new ChangePass();

        final int[] lsBtn = new int[]{R.id.pass_tv_one, R.id.pass_tv_two, R.id.pass_tv_three, R.id.pass_tv_four,
                R.id.pass_tv_five, R.id.pass_tv_six, R.id.pass_tv_seven, R.id.pass_tv_eight,
                R.id.pass_tv_nine, R.id.pass_tv_zero, R.id.pass_tv_del};
        for (int l : lsBtn) {
            // This object handles all eleven keys in onClick and tells them apart by view id.
            baseActivity.findViewById(l).setOnClickListener(this);
        }

        circle1 = baseActivity.findViewById(R.id.pass_circle_1);
        circle2 = baseActivity.findViewById(R.id.pass_circle_2);
        circle3 = baseActivity.findViewById(R.id.pass_circle_3);
        circle4 = baseActivity.findViewById(R.id.pass_circle_4);
    }

    @SuppressWarnings("SameParameterValue")
    public void setBackColor(int backColor, int navigationBarColor) {
        this.backColor = backColor;
        this.navColor = navigationBarColor;
        View pin = baseActivity.findViewById(R.id.pin);
        // Only the pin container's background changes now; the two colors are applied to the
        // navigation bar later, in showPinView and hidePinView.
        pin.setBackgroundColor(backColor);
    }

    @SuppressWarnings("SameParameterValue")
    public void setPrompt(int R_string_prompt) {
        TextView pass_tv_prompt = baseActivity.findViewById(R.id.pass_tv_prompt);
        pass_tv_prompt.setText(R_string_prompt);
    }

    @SuppressWarnings("SameParameterValue")
    public void setAppNameC(String appNameC) {
        ((TextView) baseActivity.findViewById(R.id.pass_tv_app_name_c)).setText(appNameC);
    }

    public static int getBaseActivityLayoutResId() {
        return R.layout.pass_pin_view_4_activity_base;
    }

    public void setContentView(AppCompatActivity baseActivity, int R_layout_child_activity_layout) {
        Log.d(TAG, "setContentView: ");
        final LayoutInflater l = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The child layout is inflated and attached inside childView, the container that onPause,
        // showPinView and hidePinView hide and show.
        l.inflate(R_layout_child_activity_layout, (LinearLayout) baseActivity.findViewById(R.id.childView));
    }

    /**
     * getPass gives the PIN to compare, okPass and badPass report the result of a normal entry,
     * and newPass receives a confirmed new PIN.
     */
    public interface PinView_Callback {
        void okPass();

        void badPass();

        String getPass();

        void newPass(String pass);
    }

    public void onPause() {
        Log.d(TAG, "onPause: ");
        // With the PIN disabled nothing is recorded, so mBeginTime keeps its earlier value.
        if (!SavePass.get_pass_enabled(baseActivity)) {
            return;
        }
        // Запомнить время ухода активити в фон
        pinView_N_applicationPart.mBeginTime = System.currentTimeMillis();

        ActionBar ab = baseActivity.getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        // The content is hidden at pause, so it is not shown on return before onResume decides
        // whether to lock.
        baseActivity.findViewById(R.id.childView).setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        Log.d(TAG, "onResume: ");
        // If the PIN is now disabled while the view is showing, the view hides. A view still
        // showing, or a pause longer than the lock interval, shows it again and cancels any change
        // flow; otherwise it hides. With mLockIntervalSeconds 30, resuming 40 s after onPause
        // gives 40000 > 30000 and locks, while 20 s hides.
        if (!SavePass.get_pass_enabled(baseActivity) && pinView_N_applicationPart.mPinViewShowing) {
            hidePinView();
            return;
        } else if (pinView_N_applicationPart.mPinViewShowing || pinView_N_applicationPart.isNonpassPeriodEnded(baseActivity)) {
            changePass.setOn(false);
            showPinView(); // Показываем ввод пинкода
        } else {
            hidePinView(); // Прячем PinView
        }
    }

    public boolean onBackPressed() {
        // Back cancels a PIN change and returns true to report the press as handled; otherwise it
        // returns false.
        if (changePass.isOn()) {
            hidePinView();
            return true;
        }
        return false;
    }

    public void changePinCode() {
        // Change mode must be on before showPinView runs. Otherwise that method returns early when
        // the PIN is disabled, or shows the normal prompt.
        changePass.setOn(true);
        showPinView();
    }

    public void showPinView() {
        Log.d(TAG, "showPinView: ");
        if (!changePass.isOn() && !SavePass.get_pass_enabled(baseActivity)) {
            return;
        }
        ActionBar ab = baseActivity.getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        circlesAllEmpty();
        lsPass.clear();
        int prompt = R.string.pin_code_enter;
        // The prompt follows the flow: the normal PIN entry, then in change mode the first new
        // PIN, then its confirmation.
        if (changePass.isOn()) {
            if (changePass.is1st()) {
                prompt = R.string.pin_code_enter_new;
            } else {
                prompt = R.string.pin_code_confirm;
            }
        }
        setPrompt(prompt);
        baseActivity.findViewById(R.id.pin).setVisibility(View.VISIBLE);
        baseActivity.findViewById(R.id.childView).setVisibility(View.INVISIBLE);
        pinView_N_applicationPart.mPinViewShowing = true;
        KeyboardUtil.hideKeyboard(baseActivity);
        baseActivity.getWindow().setNavigationBarColor(backColor);
    }

    private void hidePinView() { // Скрываем ввод пинкода.
        Log.d(TAG, "hidePinView: ");
        ActionBar ab = baseActivity.getSupportActionBar();
        if (ab != null && !notShowActionBar) {
            ab.show();
        }
        baseActivity.findViewById(R.id.childView).setVisibility(View.VISIBLE); // View дочернего activity.
        baseActivity.findViewById(R.id.pin).setVisibility(View.INVISIBLE); // View pinView.
        pinView_N_applicationPart.mPinViewShowing = false;
        circlesAllEmpty();
        lsPass.clear();
        // Any change flow is cancelled, so its stored first PIN is dropped on every hide.
        changePass.setOn(false);
        baseActivity.getWindow().setNavigationBarColor(navColor);
    }
}
