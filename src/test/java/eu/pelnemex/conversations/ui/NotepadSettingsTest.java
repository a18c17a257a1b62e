/*
 * Robolectric tests of the notepad's settings screen, opened through the options menu by the
 * settings helper and checked both on screen and in AppPrefs. Each test changes a row by tapping
 * its container and a dialog choice, then reads the row's text with row or reads the stored
 * preference. The display tests leave settings through R.id.cancel and measure the note list, and
 * the recreating options fetch the new activity from the controller before looking again.
 * changePasswordTo345 runs the password-change flow that both re-encryption tests need.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Ui.click;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.ThemeUtil;
import ru.dalvilix.safenote.util.XFile;
import ru.vs.vslib.crypt.EncrypterMy;
import testutil.Notepad;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class NotepadSettingsTest {

    /**
     * Opens the options menu and picks Settings; the same activity instance stays in use, so
     * returned views belong to the settings layout.
     */
    private static NotepadActivity settings(ActivityController<NotepadActivity> controller) {
        NotepadActivity activity = controller.get();
        click(activity, R.id.dirs_options);
        click(activity, "Settings");
        return activity;
    }

    /**
     * Reads the value text a settings row shows, which the tests compare with the labels the
     * dialogs offer.
     */
    private static String row(NotepadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fileExtensionFontSizeAndMemoryLimit() throws Exception {
        Notepad.note(Notepad.notesDir(), "memo.txt", "m");
        NotepadActivity activity = settings(Notepad.open());
        assertEquals("No", row(activity, R.id.showFileExt));
        click(activity, R.id.showFileExtContainer);
        click(activity, "Yes");
        click(activity, R.id.fontSizeContainer);
        click(activity, "Small");
        click(activity, R.id.memoryLimitContainer);
        click(activity, "OK");
        // The limit is picked from a list after the first OK, and both the row text and the stored
        // megabytes must reflect 100.
        click(activity, "100");
        assertTrue(row(activity, R.id.memoryLimit).startsWith("100 MB"));
        assertEquals(100, Notepad.prefs().get_internal_memory_limit_mbytes());

        click(activity, R.id.cancel);
        // Extensions are now shown, so the list title keeps ".txt".
        assertTrue(Notepad.titles(activity).contains("memo.txt"));
        float small = ((TextView) Notepad.row(activity, "memo.txt").findViewById(R.id.lir_title)).getTextSize();
        click(activity, R.id.dirs_options);
        click(activity, "Settings");
        click(activity, R.id.fontSizeContainer);
        click(activity, "Big");
        click(activity, R.id.cancel);
        float big = ((TextView) Notepad.row(activity, "memo.txt").findViewById(R.id.lir_title)).getTextSize();
        // Switching from Small to Big must grow the row title's text size by exactly 6, within a
        // 0.01 tolerance.
        assertEquals(6, big - small, 0.01);
    }

    @Test
    public void menuLocationAndThemeRecreateTheScreen() throws Exception {
        ActivityController<NotepadActivity> controller = Notepad.open();
        NotepadActivity activity = settings(controller);
        click(activity, R.id.menuLocationContainer);
        click(activity, "Bottom");
        // The menu change recreates the activity, so the new instance is fetched from the
        // controller and the main looper is drained before views are checked.
        activity = controller.get();
        Ui.idle();
        assertFalse(Notepad.prefs().get_menu_location_top());
        ViewGroup column = (ViewGroup) activity.findViewById(R.id.cancel).getParent().getParent();
        // The toolbar is the parent of the cancel button, and with the menu at the bottom it must
        // be the last child of its column.
        assertEquals("the toolbar comes last", column.getChildCount() - 1, column.indexOfChild((View) activity.findViewById(R.id.cancel).getParent()));

        click(activity, R.id.themesContainer);
        click(activity, "Black and white");
        activity = controller.get();
        Ui.idle();
        // The black and white choice is theme id 2, and its text colour attribute must resolve to
        // opaque white.
        assertEquals(2, ThemeUtil.getThemeId(activity));
        TypedValue color = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.myColorText, color, true);
        assertEquals(0xFFFFFFFF, color.data);
        assertEquals("Black and white", row(activity, R.id.themes));
    }

    @Test
    public void passwordLockIntervalAndSelfDestruct() throws Exception {
        NotepadActivity activity = settings(Notepad.open());
        AppPrefs prefs = Notepad.prefs();
        assertEquals("Password is off", row(activity, R.id.enablePassword));
        // The lock interval row is disabled while the password is off.
        assertFalse(activity.findViewById(R.id.lockIntervalSecContainer).isEnabled());
        Ui.later();
        click(activity, R.id.enablePasswordContainer);
        click(activity, "Turn on");
        assertTrue(prefs.get_pass_enabled());
        assertTrue(activity.findViewById(R.id.lockIntervalSecContainer).isEnabled());

        click(activity, R.id.lockIntervalSecContainer);
        click(activity, "3");
        assertEquals(3, prefs.get_lock_interval());
        // The new interval must reach the controller's running lock task as well as the
        // preferences.
        assertEquals(3, activity.getController().passLockTask.mLockIntervalSeconds);

        click(activity, R.id.selfDestructContainer);
        click(activity, getString(R.string.self_destruct_enable));
        click(activity, getString(R.string.self_destruct_max_guess));
        // The maximum is chosen from a list, and the outer OK then closes the self-destruct
        // dialog.
        click(activity, "10");
        click(activity, "OK");
        assertTrue(prefs.get_self_destruct_enable());
        assertEquals(10, prefs.get_self_destruct_max_guess());
        assertEquals("on", row(activity, R.id.selfDestruct));
    }

    @Test
    public void eachRowShowsItsName() throws Exception {
        NotepadActivity activity = settings(Notepad.open());
        // Each label resource must appear somewhere on the settings screen.
        for (int name : new int[]{R.string.self_destruct_enable, R.string.settings_show_file_ext, R.string.font_size,
                R.string.themes, R.string.settings_menu_location}) {
            assertTrue(getString(name), Ui.shows(activity, getString(name)));
        }
    }

    /**
     * Uses the application context, so resources resolve the same way whichever activity is
     * showing.
     */
    private static String getString(int id) {
        return androidx.test.core.app.ApplicationProvider.getApplicationContext().getString(id);
    }

    /**
     * Opens settings, confirms the first dialog of the change-password flow and enters 345 twice,
     * as the new password and its confirmation.
     */
    private static NotepadActivity changePasswordTo345() throws Exception {
        NotepadActivity activity = settings(Notepad.open());
        click(activity, R.id.changePasswordContainer);
        click(activity, "OK");
        for (String pass : new String[]{"345", "345"}) {
            for (char digit : pass.toCharArray()) click(activity, String.valueOf(digit));
            click(activity, "OK");
        }
        return activity;
    }

    @Test
    public void changePasswordNamesANoteItCouldNotReEncrypt() throws Exception {
        Notepad.setPassword(false);
        // This note is encrypted under a different key, so re-encryption with the current key
        // cannot read it.
        XFile.write(new File(Notepad.notesDir(), "sealed.txt"), EncrypterMy.encryptB2B(new byte[]{1}, "other key"));
        NotepadActivity activity = changePasswordTo345();
        Ui.waitFor(() -> Ui.findTextContaining(activity, getString(R.string.action_finished_with_errors)) != null);
        // The error report must name the note that failed.
        assertTrue(Ui.findTextContaining(activity, "sealed.txt") != null);
    }

    @Test
    public void changePasswordReEncryptsEveryNote() throws Exception {
        Notepad.setPassword(false);
        File note = Notepad.note(Notepad.notesDir(), "memo.txt", "still readable");
        NotepadActivity activity = changePasswordTo345();
        Ui.waitFor(() -> Ui.shows(activity, getString(R.string.reencryption_finished_success)));
        assertEquals("345", Notepad.prefs().get_secret_key());
        // Notepad.read is expected to decrypt with the new key of 345, so this passes only if the
        // note was re-encrypted.
        assertEquals("still readable", Notepad.read(note));
        // The help note's first 32 characters are checked, which is exactly "How to add a message
        // from a chat".
        assertEquals("How to add a message from a chat", Notepad.read(new File(Notepad.notesDir(), "How to add a message from.txt")).substring(0, 32));
    }
}
