/*
 * Runs a password change as a chain of dialogs followed by a background re-encryption. run records
 * the old key and, unless it is replacing the default password, first shows a backup warning the
 * user must accept. enterNewPass and confirmNewPass then collect the new password twice. Once the
 * two entries match, the new password is saved, and a worker thread walks the notes directory,
 * decrypting each file with the old key and encrypting it with the new one. Meanwhile a timer on
 * the App polls a shared flag to close the progress dialog and report the result.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import java.io.File;

import ru.dalvilix.AppConstants;
import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.DlgPass;
import ru.dalvilix.safenote.util.DlgProgress;
import ru.dalvilix.safenote.util.DlgToast;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.crypto.FileDecryptor;
import ru.dalvilix.safenote.util.crypto.FileEncryptor;

/**
 * Changes the stored password. Every file in the notes directory is then re-encrypted from the
 * old key to the new one.
 */
public class ChangePasswordTask {
    private static final String TAG = ChangePasswordTask.class.getSimpleName();
    /**
     * Kept so the OK callback can change this dialog's prompt when the entry is too short.
     */
    private DlgPass mD;
    private String mOldPass;
    private String mNewPass;
    private boolean mIsDefaultPass;
    /**
     * Written by the worker thread and read by the timer callback. volatile makes the worker's
     * write visible to the timer's thread.
     */
    private volatile boolean aReEncryptAllFilesWithNewPass_finish;
    /**
     * Names of failed files, each preceded by a newline; an empty string means every file
     * succeeded.
     */
    private String aReEncryptAllFilesWithNewPass_errors;
    private Activity activity;

    public ChangePasswordTask(Activity activity) {
        this.activity = activity;
    }

    public void run(boolean defPass) throws Exception {
        mIsDefaultPass = defPass;
        // Read before set_pass runs in confirmNewPass, so the worker still has the key the files
        // are currently encrypted with.
        mOldPass = App.getApp(activity).getPrefs().get_secret_key();
        // Replacing the default password skips the backup warning.
        if (!mIsDefaultPass) {
            WarnToBackUp();
        } else {
            enterNewPass();
        }
    }

    private void WarnToBackUp() {
        String msg = activity.getString(R.string.warn_before_change_pass);
        DlgOkNo.show(activity, msg, new DlgOkNo.IResult() {
                    @Override
                    public void onBnOkNoClick(boolean pbIsOkClick) {
                        if (pbIsOkClick) {
                            try {
                                enterNewPass();
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }

                    }
                }
        );
    }

    private void enterNewPass() {
        String prompt = mIsDefaultPass ? activity.getString(R.string.enter_new_password_instead_defaut)
                : activity.getString(R.string.enter_new_password);
        mD = new DlgPass(activity, prompt, new DlgPass.IResult() {

            @Override
            public boolean onBnOkOrExitClick(boolean aIsOk, String enteredPass) {
                if (aIsOk) {
                    try {
                        // The password must have at least two characters. A one-character entry
                        // gets the short-password prompt, and the callback returns false.
                        if (enteredPass.length() > 1) {
                            mNewPass = enteredPass;
                            confirmNewPass();
                            return true;
                        }
                        mD.setPrompt_OnWrongPass(activity.getString(R.string.pass_must_more_then_one_size));
                        return false;
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                        return false;
                    }
                }
                // A non-OK click returns true without storing anything, and no further step runs.
                return true;
            }
        });

        mD.setBackcolor(ContextCompat.getColor(activity, R.color.green_db));
        mD.setPromptColor(ContextCompat.getColor(activity, R.color.white));
        mD.show();
    }

    void confirmNewPass() {
        String prompt = activity.getString(R.string.confirm_new_password);
        DlgPass d = new DlgPass(activity, prompt, new DlgPass.IResult() {

            @Override
            public boolean onBnOkOrExitClick(boolean aIsOk, String enteredPass) {
                try {
                    // A mismatch or an exception returns false. Only a match saves the password,
                    // shows the toast and starts re-encryption, in that order.
                    if (aIsOk && mNewPass.equals(enteredPass)) {
                        App.getApp(activity).getPrefs().set_pass(enteredPass);
                        DlgToast.showLong(activity, activity.getString(R.string.pass_changed));
                        reEncryptAllFilesWithNewPass();
                        return true;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
                return false;
            }
        });
        d.setBackcolor(ContextCompat.getColor(activity, R.color.green_db));
        d.setPromptColor(ContextCompat.getColor(activity, R.color.yellow_la));
        d.show();
    }

    void reEncryptAllFilesWithNewPass() {
        try {
            App ap = App.getApp(activity);
            final File tmpDir = ap.getPrefs().getTempDir();
            final File notesDir = ap.getPrefs().getNotesDir();
            // Used as the progress maximum; dp.increment runs once for each file re-encrypted
            // without error.
            int fileCount = XDir.countFilesInEntry(notesDir);


            // Reset before the worker starts. The worker sets it in finally, and the timer
            // callback then stops the timer, closes the progress dialog and reports success, or
            // the files that failed.
            aReEncryptAllFilesWithNewPass_finish = false;
            aReEncryptAllFilesWithNewPass_errors = "";
            // The cancel handler shows a plain message.
            final DlgProgress dp = new DlgProgress(activity, new DlgProgress.IDlgProgressResult() {
                @Override
                public void onBnCancel() {
                    try {
                        DlgOk.show(activity, "Reencryption. Canceled.");
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            });

            dp.show();
            ap.startTimer(activity, new Runnable() {
                @Override
                public void run() {
                    if (aReEncryptAllFilesWithNewPass_finish) {
                        App app = App.getApp(activity);
                        app.stopTimer();
                        dp.close();

                        if (aReEncryptAllFilesWithNewPass_errors.isEmpty())
                            DlgOk.show(activity, activity.getString(R.string.reencryption_finished_success));
                        else
                            DlgOk.showPlainText(activity, activity.getString(R.string.action_finished_with_errors)
                                    + ":" + aReEncryptAllFilesWithNewPass_errors);
                    }
                }
            }, 100L, 2000L);


            dp.setMax(fileCount);
            // Runs off the UI thread. The finally block sets the finish flag even when the walk
            // itself throws, so the timer always gets a signal to stop.
            Thread theThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        XDir.forEachFile(notesDir, new XDir.IAction() {
                            @Override
                            public boolean process(File file) throws Exception {
                                // Folder indexes are not encrypted.
                                if (file.getName().equals(AppConstants.DIR_STRUCTURE_FILE_NAME)) {
                                    return true;
                                }
                                try {
                                    // The temp location is cleared whether it exists as a file or
                                    // as a folder, then recreated, so each file starts from an
                                    // empty tmpDir.
                                    XFile.delete(tmpDir);
                                    XDir.delete(tmpDir);
                                    XDir.create(tmpDir);
                                    File tmpFile = XFile.combine(tmpDir, file.getName());
                                    // The original file is overwritten only by the move. If
                                    // decryption fails, the file stays as it was, and its name
                                    // goes to the error list.
                                    XFile.copy(file, tmpFile, true, new FileDecryptor(mOldPass));
                                    XFile.move(tmpFile, file, true, new FileEncryptor(mNewPass));
                                    dp.increment();
                                } catch (Throwable e) {
                                    aReEncryptAllFilesWithNewPass_errors += "\n" + file.getName();
                                    Log.e(TAG, e);
                                }
                                // Per-file errors are logged and listed at the end, and iteration
                                // continues; such a file does not advance the progress.
                                return true;
                            }
                        });
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    } finally {
                        aReEncryptAllFilesWithNewPass_finish = true;
                    }

                }


            });
            theThread.start();

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
