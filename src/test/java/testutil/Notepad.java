/*
 * Helpers for notepad tests. They read AppPrefs from the application context, write and read notes
 * encrypted with the secret key those prefs report, and open NotepadActivity. Before it opens, the
 * default password is replaced by PASS. setPassword re-encrypts the existing notes before storing
 * PASS, so notes written earlier still open. titles and row lay the RecyclerView out themselves,
 * so its rows exist as child views that can be read.
 */
package testutil;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;

import eu.pelnemex.conversations.ui.NotepadActivity;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.XFile;
import ru.vs.vslib.crypt.EncrypterMy;

/**
 * The notepad with a password "12" already set and its lock off, unless a test changes that.
 */
public final class Notepad {

    /**
     * setPassword uses this value both as the new encryption key for the notes and as the stored
     * password.
     */
    public static final String PASS = "12";

    private Notepad() {
    }

    /**
     * A new AppPrefs is made on every call, so each read sees the current stored values.
     */
    public static AppPrefs prefs() {
        return new AppPrefs(ApplicationProvider.getApplicationContext());
    }

    public static File notesDir() throws Exception {
        return prefs().getNotesDir();
    }

    /** Sets the notepad password, re-encrypting the notes written under the default one. */
    public static void setPassword(boolean lockOn) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The key is read before set_pass, so each file is decrypted with the key it was written
        // with.
        String old = prefs().get_secret_key();
        // The notes folder must exist; listFiles gives null for a missing folder.
        for (File f : notesDir().listFiles()) {
            // Files whose names start with "system" are left as they are.
            if (f.isFile() && !f.getName().startsWith("system")) {
                XFile.write(f, EncrypterMy.encryptB2B(EncrypterMy.decryptB2B(XFile.readAllBytes(f), old), PASS));
            }
        }
        prefs().set_pass(PASS);
        prefs().set_pass_enabled(lockOn);
    }

    /** Writes an encrypted note straight into a folder. */
    public static File note(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        // The note is encrypted with the key prefs report at the time of the call.
        XFile.write(file, EncrypterMy.encryptB2B(text.getBytes(StandardCharsets.UTF_8), prefs().get_secret_key()));
        return file;
    }

    public static String read(File file) throws Exception {
        return EncrypterMy.decryptB2S(XFile.readAllBytes(file), prefs().get_secret_key());
    }

    public static ActivityController<NotepadActivity> open() throws Exception {
        // Only while prefs report the default password is the password changed, and the lock is
        // left off.
        if (prefs().get_is_default_pass()) setPassword(false);
        ActivityController<NotepadActivity> controller = Robolectric.buildActivity(NotepadActivity.class).setup();
        // Pending main-looper work runs before the controller is returned.
        Ui.idle();
        return controller;
    }

    public static RecyclerView list(NotepadActivity activity) {
        return activity.findViewById(R.id.dirs_lv);
    }

    /** The titles the list shows, top to bottom. */
    public static java.util.List<String> titles(NotepadActivity activity) {
        RecyclerView list = list(activity);
        // Without its own measure and layout the list has no children to read. The 1080 by 20000
        // box decides how many rows get bound, so rows below that height are not listed.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.lir_title)).getText().toString());
        }
        return titles;
    }

    public static android.view.View row(NotepadActivity activity, String title) {
        // Called for its layout side effect, so the children below are bound rows.
        titles(activity);
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            // contentEquals compares the whole shown text with no conversion to String first.
            if (title.contentEquals(((android.widget.TextView) row.findViewById(R.id.lir_title)).getText())) return row;
        }
        throw new AssertionError("no row " + title + " in " + titles(activity));
    }
}
