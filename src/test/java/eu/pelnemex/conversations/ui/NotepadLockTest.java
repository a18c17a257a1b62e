/*
 * Robolectric tests of the notepad's locks, driven through taps on the live NotepadActivity:
 * first-run password setup, the password dialog with its wrong-guess counter and self-destruct,
 * the app-wide PIN pad that returns after the lock interval, and the unpaid limit on listed notes.
 * The type and getString helpers feed every test, while state is set up through the unshown
 * testutil.Notepad and testutil.Ui helpers and read back from AppPrefs, SavePass and the notes
 * directory. ShadowPaidBilling replaces AppBilling only in the test that asks for it through
 * @Config.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Ui.click;

import android.view.KeyEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.vs.appbilling.AppBilling;
import ru.vs.vslib.pin_view_4.SavePass;
import testutil.Notepad;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class NotepadLockTest {

    /**
     * Taps each character as a keypad button with that label, then OK, so one call submits one
     * complete entry.
     */
    private static void type(NotepadActivity activity, String digits) {
        for (char digit : digits.toCharArray()) click(activity, String.valueOf(digit));
        click(activity, "OK");
    }

    /**
     * Resolves resources through the application context, so it can be called before any activity
     * exists.
     */
    private static String getString(int id) {
        return ApplicationProvider.getApplicationContext().getString(id);
    }

    @Test
    public void firstOpenSetsThePasswordInsteadOfTheDefault() throws Exception {
        NotepadActivity activity = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        // A fresh install starts with no password of its own and asks for a new one in place of
        // the default.
        assertTrue(Ui.shows(activity, getString(R.string.enter_new_password_instead_defaut)));
        type(activity, "5");
        assertTrue("one digit is too short", Ui.shows(activity, getString(R.string.pass_must_more_then_one_size)));
        // The stored key ends up as 56, so this 6 completes the first entry after the rejected 5,
        // and the following 56 is the confirmation.
        type(activity, "6");
        type(activity, "56");
        // Checked with waitFor rather than at once, and the key is read only after the
        // re-encryption success message appears.
        Ui.waitFor(() -> Ui.shows(activity, getString(R.string.reencryption_finished_success)));
        assertEquals("56", Notepad.prefs().get_secret_key());
        // The bundled help note must still decrypt under the new key once it has been
        // re-encrypted.
        assertTrue(Notepad.read(new File(Notepad.notesDir(), "How to add a message from.txt")).startsWith("How to add"));
    }

    @Test
    public void passwordLockOpensOnTheRightPasswordAndCountsWrongOnes() throws Exception {
        Notepad.setPassword(true);
        AppPrefs prefs = Notepad.prefs();
        prefs.set_self_destruct_enable(true);
        // With 3 guesses allowed and a warning after 1 wrong guess, the first mistake both counts
        // and warns.
        prefs.set_self_destruct_max_guess(3);
        prefs.set_self_destruct_n_guess_before_warn(1);
        ActivityController<NotepadActivity> controller = Robolectric.buildActivity(NotepadActivity.class).setup();
        NotepadActivity activity = controller.get();
        assertTrue(Ui.shows(activity, getString(R.string.enter_pass)));
        // Back is sent as a full down/up pair to the dialog itself, and a single press must leave
        // the activity running.
        Ui.topDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.topDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("one Back press only warns", activity.isFinishing());

        type(activity, "99");
        assertTrue(Ui.shows(activity, getString(R.string.wrong_pass)));
        assertEquals(1, prefs.get_self_destruct_cur_guess());
        // The warning is expected to show 2, the 3 allowed guesses minus the 1 already used.
        assertTrue(Ui.shows(activity, activity.getString(R.string.self_destruct_warn, 2)));
        click(activity, "OK");

        // The two Del presses clear the two digits left over from the wrong entry before the real
        // password is typed.
        click(activity, "Del");
        click(activity, "Del");
        type(activity, Notepad.PASS);
        assertFalse(Ui.shows(activity, getString(R.string.enter_pass)));
        // A correct password resets the wrong-guess counter to zero.
        assertEquals(0, prefs.get_self_destruct_cur_guess());

        click(activity, R.id.dirs_passlock);
        assertTrue("the lock button locks", Ui.shows(activity, getString(R.string.enter_pass)));
        // With the warning dialog turned off, no extra OK is needed between guesses, so the loop
        // can enter three wrong passwords back to back.
        prefs.set_self_destruct_warn_show(false);
        for (int i = 0; i < 3; i++) {
            type(activity, "77");
            click(activity, "Del");
            click(activity, "Del");
        }
        // After the third wrong guess every .txt note in the folder has been deleted.
        assertEquals(0, Notepad.notesDir().listFiles(f -> f.getName().endsWith(".txt")).length);
    }

    @Test
    public void appPinLocksOnResumeAfterTheInterval() throws Exception {
        ActivityController<NotepadActivity> controller = Notepad.open();
        NotepadActivity activity = controller.get();
        View pad = activity.findViewById(ru.vs.vslib.R.id.pin);
        assertEquals(View.INVISIBLE, pad.getVisibility());

        SavePass.set_pass(activity, "1905");
        SavePass.set_pass_enabled(activity, true);
        controller.pause();
        controller.resume();
        // The pad stays hidden because the default lock interval has not passed between pause and
        // resume.
        assertEquals("within the interval the screen stays open", View.INVISIBLE, pad.getVisibility());

        SavePass.set_lock_interval(activity, 0);
        controller.pause();
        // With the interval at 0, the short sleep makes sure some time passes between pause and
        // resume, so the pad must come back.
        Thread.sleep(5);
        controller.resume();
        assertEquals(View.VISIBLE, pad.getVisibility());
        Ui.pin(activity, "0000");
        assertEquals(View.VISIBLE, pad.getVisibility());
        Ui.pin(activity, "1905");
        assertEquals(View.INVISIBLE, pad.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ru.vs.vslib.R.id.childView).getVisibility());
    }


    @Test
    public void theEditorWithUnsavedEditsAndTheViewerLockToo() throws Exception {
        File note = Notepad.note(Notepad.notesDir(), "todo.txt", "call Bob");
        Notepad.note(Notepad.notesDir(), "page.html", "<p>page</p>");
        NotepadActivity activity = Notepad.open().get();
        click(Notepad.row(activity, "todo"));
        ((android.widget.EditText) activity.findViewById(R.id.etk_et)).setText("call Bob at 5");
        click(activity, R.id.etk_passlock);
        // Confirming the save prompt writes the edit to disk before the password dialog appears.
        click(activity, "OK");
        assertEquals("call Bob at 5", Notepad.read(note));
        assertTrue(Ui.shows(activity, getString(R.string.enter_pass)));
        type(activity, Notepad.PASS);
        assertFalse(Ui.shows(activity, getString(R.string.enter_pass)));

        // The .html note opens in the viewer, which has its own lock button.
        click(Notepad.row(activity, "page"));
        click(activity, R.id.wviewer_passlock);
        assertTrue(Ui.shows(activity, getString(R.string.enter_pass)));
    }

    /**
     * Creates twelve notes, n10 to n21, next to the help note, so the folder holds 13 entries,
     * enough to go past the unpaid limit of 10 rows asserted below.
     */
    private static NotepadActivity withTwelveNotes() throws Exception {
        Notepad.setPassword(false);
        for (int i = 10; i < 22; i++) Notepad.note(Notepad.notesDir(), "n" + i + ".txt", "n" + i);
        return Notepad.open().get();
    }

    @Test
    public void unpaidListsTenEntriesAndPlusAtFiveOffersTheUpgrade() throws Exception {
        NotepadActivity activity = withTwelveNotes();
        assertEquals(10, Notepad.list(activity).getAdapter().getItemCount());
        click(activity, R.id.dirs_plus);
        assertTrue(Ui.shows(activity, getString(R.string.buy)));
        // Taking the buy offer must not open the editor, so no new note is started.
        click(activity, getString(R.string.buy));
        assertEquals(null, activity.findViewById(R.id.etk_et));
    }

    /**
     * Makes the test's AppBilling report the purchase as made, so the activity runs as the paid
     * version.
     */
    @Implements(AppBilling.class)
    public static class ShadowPaidBilling {
        @Implementation
        protected boolean isAllPurchased_AlwaysTrue() {
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowPaidBilling.class)
    public void paidListsEverythingAndAddsNotes() throws Exception {
        NotepadActivity activity = withTwelveNotes();
        // All 13 entries are listed: the twelve notes from withTwelveNotes plus the help note.
        assertEquals(13, Notepad.list(activity).getAdapter().getItemCount());
        click(activity, R.id.dirs_plus);
        assertTrue(activity.findViewById(R.id.etk_et) != null);
    }
}
