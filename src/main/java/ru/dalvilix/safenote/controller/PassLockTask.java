/*
 * Controls the password lock. A pause stamps a time; on start the dialog shows again if the lock
 * interval has passed since that stamp, or at once if the app is still locked. The dialog unlocks
 * when the input matches the stored secret key and exits on the exit button. With self-destruct
 * on, it counts wrong entries, warns near the limit, and wipes and recreates the notes folder when
 * the limit is reached. A default password leads to the change-password flow instead.
 * mIsPassLocked, mBeginTime and mIsDlgShown link these steps.
 */
package ru.dalvilix.safenote.controller;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgPass;
import ru.dalvilix.safenote.util.DlgToast;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XDir;

public class PassLockTask extends BaseTask {
    private static final String TAG = PassLockTask.class.getSimpleName();
    /**
     * Starts locked, so the first start after construction asks for the password.
     */
    public boolean mIsPassLocked = true;
    /**
     * Seconds of grace after a pause; the constructor replaces the 6 with the stored lock
     * interval.
     */
    public long mLockIntervalSeconds = 6;
    /**
     * Pause time in milliseconds. It stays 0 until the first pause while unlocked, so the interval
     * then counts as passed.
     */
    public long mBeginTime = 0;
    /**
     * Set while the password dialog is open, so a further start does not open a second one.
     */
    public boolean mIsDlgShown = false;

    public PassLockTask(ControllerProvider host) {
        super(host);
        mLockIntervalSeconds = get_ap().getPrefs().get_lock_interval();
    }

    public void onHBAppPause() {
        try {
            if (App.getApp(activity).getPrefs().get_pass_enabled()) {
                // Only a pause while unlocked starts the grace period; a pause while locked keeps
                // the older stamp.
                if (!mIsPassLocked)
                    mBeginTime = System.currentTimeMillis();
            }

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void showPassDlg() {
        try {
            mIsPassLocked = true;
            mIsDlgShown = true;
            DlgPass dlg = new DlgPass(activity, activity.getString(R.string.enter_pass), new DlgPass.IResult() {
                @Override
                public boolean onBnOkOrExitClick(boolean isOk, String pass) {
                    try {
                        AppPrefs prefs = App.getApp(activity).getPrefs();
                        if (isOk) {
                            // The typed text is compared with get_secret_key; a match unlocks and,
                            // with self-destruct on, resets the wrong-guess count to 0.
                            if (prefs.get_secret_key().equals(pass)) {
                                mIsDlgShown = false;
                                mIsPassLocked = false;

                                if (prefs.get_self_destruct_enable())
                                    prefs.set_self_destruct_cur_guess(0);
                            } else {// пароль не подошёл
                                if (prefs.get_self_destruct_enable()) {
                                    // Example with a maximum of 5: the fourth wrong entry stores 4
                                    // and, if warnings apply, reports 1 left. The fifth gives 5,
                                    // which is not below the limit, so the notes folder is deleted
                                    // and recreated, made curDir, and the list screen is
                                    // relaunched.
                                    int guess = prefs.get_self_destruct_cur_guess() + 1;
                                    if (guess < prefs.get_self_destruct_max_guess()) {
                                        prefs.set_self_destruct_cur_guess(guess);
                                        if (prefs.get_self_destruct_warn_show() && guess >= prefs.get_self_destruct_n_guess_before_warn())
                                            DlgOk.show(activity, activity.getString(R.string.self_destruct_warn, prefs.get_self_destruct_max_guess() - guess));
                                    } else {// настало время удалить все заметки
                                        DlgToast.showLong(activity, activity.getString(R.string.self_destruct_begin) + "...");
                                        XDir.delete(prefs.getNotesDir());
                                        XDir.create(prefs.getNotesDir());

                                        host.getController().curDir = prefs.getNotesDir();

                                        FragmentLauncher.launchIO(host);
                                    }
                                }
                            }
                        } else {
                            host.getController().exitProgram();
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }

                    // True only after a match; after a wrong entry or exit it stays false.
                    return !mIsDlgShown;
                }
            });
            dlg.show();

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void onHBAppStart() {
        try {
            // Returns early when the lock is off and no default password is set.
            if (!App.getApp(activity).getPrefs().get_pass_enabled() && !App.getApp(activity).getPrefs().get_is_default_pass())
                return;

            if (mIsDlgShown)
                return;

            if (App.getApp(activity).getPrefs().get_is_default_pass())
                new ChangePasswordTask(activity).run(true);
            else {
                if (!mIsPassLocked) {
                    Log.d(TAG, "onHBAppStart...(!mIsPassLocked)", false);
                    // Example: an interval of 6 gives 6000 ms. Returning 7000 ms after the pause
                    // locks again; returning after 5000 ms stays unlocked.
                    mIsPassLocked = isNonpassPeriodEnded();
                }

                if (mIsPassLocked) {
                    Log.d(TAG, "onHBAppStart...(mIsPassLocked)", false);
                    showPassDlg();
                }
            }

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    private boolean isNonpassPeriodEnded() {
        Log.d(TAG, String.format("isNonpassPeriodEnded() { currentTimeMillis - mBeginTime = %d }", (System.currentTimeMillis() - mBeginTime)));
        return (System.currentTimeMillis() - mBeginTime) > (mLockIntervalSeconds * 1000/*в секундах. в милисекунды*/);
    }

}
