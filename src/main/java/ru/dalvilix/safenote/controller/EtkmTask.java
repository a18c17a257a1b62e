/*
 * Runs the note editor screen: it sets the baseline text when the editor opens, saves the note
 * encrypted with the secret key from the app prefs, and asks whether to save before leaving when
 * there are unsaved changes. Unsaved state is found by comparing the editor text with
 * fragment.mSavedText, and for existing notes also the title with the one in the dir structure.
 * The editor, the controller's lastClickedEntry, curDir and ds are shared by all paths.
 * onNewInstance must run first, because every later check compares against the mSavedText it sets.
 * It also offers font scaling, a selection encrypt/decrypt dialog, sharing to another installed
 * app, and returning the text to the calling activity.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.dir_structure.DirStructure;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.fragment.EditTextFragment;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.DlgCrypt;
import ru.dalvilix.safenote.util.DlgList;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.DlgToast;
import ru.dalvilix.safenote.util.DlgYesNoW;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XClipboard;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.crypto.fix.XCrypto;
import ru.dalvilix.safenote.util.share.XShare;

public class EtkmTask extends BaseTask {
    /**
     * Name of the file in the prefs temp dir that receives the encrypted empty text of a new note.
     */
    public static final String TEMP_NEW_FILE_NAME = "TEMP_NEW_FILE_NAME";
    private static final String TAG = EtkmTask.class.getSimpleName();

    private static File getNewTempFile(Activity ac) throws Exception {
        return XIO.combine(App.getApp(ac).getPrefs().getTempDir(), TEMP_NEW_FILE_NAME);
    }

    /**
     * Sets the baseline that unsaved-change checks compare against. A new note gets "" and an
     * encrypted empty file in the temp dir. An existing note gets the decrypted contents of
     * lastClickedEntry. Read, decrypt and write errors are not caught here and reach the caller.
     */
    public static void onNewInstance(ControllerProvider host, EditTextFragment fr) throws Exception {
        Log.d(TAG, "onNewInstance: ");
        if (fr.mIsNew) {
            fr.mSavedText = "";
            // The text goes through String.getBytes(), so it uses the platform default charset,
            // the same as onBnSave.
            XFile.write(getNewTempFile(host.getController().activity),
                    XCrypto.encryptB2B(fr.mSavedText.getBytes(),
                            App.getApp(host.getController().activity).getPrefs().get_secret_key()));
        } else {
            fr.mSavedText = XCrypto.decryptB2S(XFile.readAllBytes(host.getController().lastClickedEntry),
                    App.getApp(host.getController().activity).getPrefs().get_secret_key());
        }
    }

    /**
     * Editor fragment this task reads text, title and saved-state flags from and writes them back
     * to.
     */
    EditTextFragment fragment;

    public EtkmTask(ControllerProvider host, EditTextFragment fr) {
        super(host);
        fragment = fr;
    }

    /**
     * Opens a cancelable list whose item index selects the action: 0 increases the font, 1
     * decreases it and 2 scrolls to the end. Failures while building the dialog or inside a click
     * are only logged.
     */
    public void onBnOptions() {
        try {
            final int startSelection = fragment.get_et().getSelectionStart();
            final int endSelection = fragment.get_et().getSelectionEnd();
            String[] sa = {
                    activity.getString(R.string.increase_font),
                    activity.getString(R.string.decrease_font),
                    activity.getString(R.string.scroll_bottom)
            };
            AlertDialog.Builder bb = new AlertDialog.Builder(activity);
            bb.setItems(sa,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            try {
                                if (position == 0) {
                                    increaseFont();
                                } else if (position == 1) {
                                    decreaseFont();
                                } else if (position == 2) {
                                    fragment.scrollToEnd();
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }
                    });
            bb.setCancelable(true);
            bb.show();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * With toPlaintext true the selection is put in the dialog's encrypted field to be decrypted.
     * Otherwise it goes in the plain field. The offsets are captured as finals, so a later Replace
     * splices at these same positions in the editor's current text. A range outside the text, or
     * start after end, makes substring throw, and that is logged.
     */
    private void cryptSelection(final boolean toPlaintext, final int startSelection, final int endSelection) {
        try {
            final String selectionText = fragment.get_edit_text().substring(startSelection, endSelection);
            final DlgCrypt d = new DlgCrypt();
            String encryptedText = toPlaintext ? selectionText : "";
            String plainText = toPlaintext ? "" : selectionText;
            // This only seeds the dialog. The later encrypt and decrypt calls read the key back
            // through d.getSecretKey().
            String secretKey = App.getApp(activity).getPrefs().get_secret_key();
            d.show(activity, encryptedText, plainText, secretKey,
                    new DlgCrypt.IResult() {
                        @Override
                        public void onBnCloseClick() {
                            try {
                                d.close();
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }

                        @Override
                        public void onBnEncryptedTextOptionsClick() {
                            try {
                                // The if-chain tests positions out of order, but each index
                                // matches the array: 0 decrypt, 1 replace, 2 copy, 3 sms, 4 email.
                                DlgList.show(activity, "",
                                        new String[]{activity.getString(R.string.decrypt),
                                                activity.getString(R.string.replace),
                                                activity.getString(R.string.copy),
                                                activity.getString(R.string.sms),
                                                activity.getString(R.string.email)}, new DlgList.IResult() {
                                            @Override
                                            public void onItemClick(int position) {
                                                try {
                                                    if (position == 0) {
                                                        // A decryption failure gets its own catch, so the
                                                        // user sees a wrong-key message instead of a silent
                                                        // log entry.
                                                        try {
                                                            d.setPlainText(XCrypto.decryptS2S(d.getEncryptedText(), d.getSecretKey()));
                                                        } catch (Exception e) {
                                                            String txt = new HtmlFmt(activity)
                                                                    .w(
                                                                            activity.getString(R.string.cannot_decrypt))
                                                                    .br()
                                                                    .w(
                                                                            activity.getString(R.string.maybe_secret_key_is_wrong))
                                                                    .value();
                                                            DlgOk.show(activity, txt);
                                                        }
                                                    } else if (position == 3) {
                                                        XShare.sms(activity, "",
                                                                d.getEncryptedText());
                                                    } else if (position == 4) {
                                                        XShare.email(activity,
                                                                new String[]{""},
                                                                "",
                                                                d.getEncryptedText());
                                                    } else if (position == 1) {
                                                        EditText et = fragment
                                                                .get_et();
                                                        // Keeps the text before startSelection and from
                                                        // endSelection on, and puts the encrypted text in
                                                        // between. For example, "abcdef" with a selection of
                                                        // 2..4 and encrypted "X" becomes "abXef".
                                                        et.setText(et.getText()
                                                                .toString()
                                                                .substring(0,
                                                                        startSelection)
                                                                + d.getEncryptedText()
                                                                + et.getText()
                                                                .toString()
                                                                .substring(
                                                                        endSelection));
                                                        String s = activity
                                                                .getString(R.string.selected_text_in_file_replaced);
                                                        DlgToast.showShort(
                                                                activity, s);
                                                    } else if (position == 2) {
                                                        XClipboard.write(
                                                                activity,
                                                                d.getEncryptedText());
                                                    }
                                                } catch (Throwable e) {
                                                    Log.e(TAG, e);
                                                }
                                            }

                                            @Override
                                            public void onBnCancel() {
                                            }
                                        });
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }

                        @Override
                        public void onBnPlainTextOptionsClick() {
                            try {
                                // Same index layout as the encrypted-side list, with 0 meaning
                                // encrypt the plain text into the encrypted field.
                                DlgList.show(activity, "",
                                        new String[]{activity.getString(R.string.encrypt),
                                                activity.getString(R.string.replace),
                                                activity.getString(R.string.copy),
                                                activity.getString(R.string.sms),
                                                activity.getString(R.string.email)}, new DlgList.IResult() {
                                            @Override
                                            public void onItemClick(int position) {
                                                try {
                                                    if (position == 0) {
                                                        d.setEncryptedText(XCrypto.encryptS2S(d.getPlainText(), d.getSecretKey()));
                                                    } else if (position == 3) {
                                                        XShare.sms(activity, "", d.getPlainText());
                                                    } else if (position == 4) {
                                                        XShare.email(activity, new String[]{""}, "", d.getPlainText());
                                                    } else if (position == 1) {
                                                        EditText et = fragment.get_et();
                                                        // Same splice as the encrypted-side Replace,
                                                        // inserting the plain text at the captured offsets.
                                                        et.setText(et.getText().toString().substring(0, startSelection) + d.getPlainText()
                                                                + et.getText().toString().substring(endSelection));
                                                        String s = activity.getString(R.string.selected_text_in_file_replaced);
                                                        DlgToast.showShort(activity, s);
                                                    } else if (position == 2) {
                                                        XClipboard.write(activity, d.getPlainText());
                                                    }
                                                } catch (Throwable e) {
                                                    Log.e(TAG, e);
                                                }
                                            }

                                            @Override
                                            public void onBnCancel() {
                                            }
                                        });
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }
                    });
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Persists the stored scale plus 3 (12 becomes 15) before the fragment applies the larger
     * size. Decrease mirrors it with minus 3.
     */
    private void increaseFont() {
        float scale = get_ap().getPrefs().get_etkm_font_scale() + 3;
        get_ap().getPrefs().set_etkm_font_scale(scale);
        fragment.increaseFont();
    }

    private void decreaseFont() {
        float scale = get_ap().getPrefs().get_etkm_font_scale() - 3;
        get_ap().getPrefs().set_etkm_font_scale(scale);
        fragment.decreaseFont();
    }

    /**
     * Leaves the editor by launching the file list fragment through FragmentLauncher.
     */
    private void close() throws Exception {
        FragmentLauncher.launchIO(host);
    }

    /**
     * Text differing from the baseline always triggers the prompt. The title is compared only for
     * an existing note, against the title of the dir-structure entry found by the file's name. A
     * new note with only a changed title closes without asking.
     */
    public void onBnCancel() {
        try {
            String curText = fragment.get_edit_text();
            String curTitle = fragment.aq.id(R.id.etk_title).getEditText().getText().toString();
            boolean askSave = !curText.equals(fragment.mSavedText);
            if (!askSave && !fragment.mIsNew)
                askSave = !curTitle
                        .equals(DirStructureUtil.findEntry_byUniqueNameOnDisk(
                                host.getController().lastClickedEntry.getName(),
                                host.getController().ds).get().title);
            if (askSave) askIfSaveFile(false);
            else close();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Write order: the encrypted file first, then the dir structure, then the saved-state fields.
     * If an earlier step throws, mSavedText and mIsNew keep their old values, the note still
     * counts as unsaved and the result is false.
     */
    public boolean onBnSave() {
        try {
            String curText = fragment.get_edit_text();

            // A new note is named from its text: trimmed, newlines made spaces, at most the first
            // 25 characters, reserved symbols replaced, and ".txt" added. For example, a
            // 40-character one-line text keeps characters 0..24. getSafePathForFile then picks a
            // free name in curDir.
            if (fragment.mIsNew) {
                String shortened = curText.trim().replace("\n", " ");
                shortened = shortened.substring(0, Math.min(25, shortened.length()));
                String validFileName = XIO.replaceReservedSymbolsWith_(shortened);
                File saveFile = XFile.combine(host.getController().curDir, validFileName + ".txt");
                saveFile = XIO.getSafePathForFile(saveFile.getName(), saveFile.getParentFile());
                // Set before the write, so once this save succeeds, later saves in the session
                // overwrite this file. If the save fails, mIsNew stays true and the next save
                // picks a name again.
                host.getController().lastClickedEntry = saveFile;
            }

            // Overwrites the whole file with the encrypted bytes of the full current text.
            XFile.write(host.getController().lastClickedEntry,
                    XCrypto.encryptB2B(curText.getBytes(),
                            App.getApp(activity).getPrefs().get_secret_key()));

            // New notes are added to the dir structure with the current title. Existing entries
            // are updated with the new text and title.
            if (fragment.mIsNew)
                DirStructureUtil.addFileToDirStructure(activity,
                        host.getController().lastClickedEntry,
                        host.getController().ds,
                        fragment.aq.id(R.id.etk_title).getEditText().getText().toString());
            else
                DirStructureUtil.updateFileToDirStructure(
                        host.getController().lastClickedEntry,
                        host.getController().ds, curText,
                        fragment.aq.id(R.id.etk_title).getEditText().getText().toString());

            fragment.mSavedText = curText;
            fragment.enableBnSave(false);
            fragment.mIsNew = false;
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }

    /**
     * Creates a note without any editor. The naming follows onBnSave, but the file goes in the
     * notes root dir from a fresh AppPrefs. The dir structure of that dir is read before the
     * encrypted file is written, and the entry is added with an empty title. The key comes from
     * the App prefs, and errors propagate.
     */
    public static void writeNewNote_forCopyFromMessenger(String text, Context ctx) throws Exception {
        android.util.Log.d(TAG, "writeNewNote: ");
        String shortened = text.trim().replace("\n", " ");
        shortened = shortened.substring(0, Math.min(25, shortened.length()));
        String validFileName = XIO.replaceReservedSymbolsWith_(shortened);
        AppPrefs prefs_ = new AppPrefs(ctx);
        File saveFile = XFile.combine(prefs_.getNotesDir(), validFileName + ".txt");
        saveFile = XIO.getSafePathForFile(saveFile.getName(), saveFile.getParentFile());
        DirStructure ds = DirStructureUtil.readDirFile(ctx, saveFile.getParentFile());
        XFile.write(saveFile,
                XCrypto.encryptB2B(text.getBytes(),
                        App.getApp(ctx).getPrefs().get_secret_key()));
        DirStructureUtil.addFileToDirStructure(ctx, saveFile, ds, "");
    }

    /**
     * Runs the same save-or-close flow as Cancel and always returns false.
     */
    public boolean onHBBackPressed() {
        onBnCancel();
        return false;
    }

    public void onHBMenuPressed() {
        onBnOptions();
    }

    /**
     * Only the text is compared here, not the title. Without changes it closes the editor and then
     * asks the controller for the password lock.
     */
    public void onBnPassLock() {
        try {
            String curText = fragment.get_edit_text();
            boolean askSave = !curText.equals(fragment.mSavedText);
            if (askSave) askIfSaveFile(true);
            else {
                close();
                host.getController().onPassLock();
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * close() runs whether or not the user chose to save, but not when the chosen save fails: then
     * the editor stays open with its text. With loginAfterClose the password lock follows.
     */
    private void askIfSaveFile(final boolean loginAfterClose) {
        String txt = activity.getString(R.string.save_file) + "?";
        DlgOkNo.show(activity, txt, new DlgOkNo.IResult() {
            @Override
            public void onBnOkNoClick(boolean ok) throws Exception {
                try {
                    if (ok && !onBnSave()) return;
                    close();
                    if (loginAfterClose) host.getController().onPassLock();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    /**
     * Sends the text to the full companion app if App reports it installed, else to the lite one.
     * If neither is present, a dialog whose confirm button opens the store link is shown instead.
     */
    public void onBnSendToSafeMessage() {
        Log.d(TAG, "onBnSendToSafeMessage: ");
        String text = fragment.get_edit_text();
        if (App.getApp(activity).isSafeMessageProInstalled()) {
            XShare.shareTextToPackage(activity, text, "ru.dalvilix.safemessage");
        } else {
            if (App.getApp(activity).isSafeMessageLiteInstalled()) {
                XShare.shareTextToPackage(activity, text, "ru.dalvilix.safemessagelite");
            } else {
                DlgYesNoW w = new DlgYesNoW(activity);
                w.title("SafeMessage");
                w.icon(R.drawable.ic_launcher_sml_iconf);
                w.message(R.string.safemessage_ads);
                w.okBnName(R.string.see);
                w.ok(new DlgYesNoW.ICallback() {
                    @Override
                    public void exec() throws Exception {
                        App.getApp(activity).goToLink(activity, R.string.help_safemessagelite_link_market);
                    }
                });
                w.noBnName(R.string.cancel);
                w.show();
            }
        }
    }

    /**
     * The caller gets the editor text in the "result" extra with RESULT_OK, and this activity
     * finishes.
     */
    public void onBnSendToChat() {
        Log.d(TAG, "onBnSendToChat: ");
        // put string extra
        Intent data = new Intent();
        data.putExtra("result", fragment.get_edit_text());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
