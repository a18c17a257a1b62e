/*
 * Robolectric tests of everyday notepad use on NotepadActivity: browsing folders, creating,
 * editing, renaming, deleting and selecting notes, sorting, drag reordering, recreation and
 * sending a note's text back as the activity result. Notes are written to the notes directory
 * through the unshown Notepad helper, the activity is opened after that, and results are checked
 * both in the list titles and on disk. Titles show names without ".txt", and the bundled help note
 * "How to add a message from" is always part of the listing unless a test deletes it.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Ui.click;
import static testutil.Ui.shows;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.XFile;
import testutil.Notepad;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class NotepadTest {

    @Test
    public void opensTheNotesFolderWithTheHelpNoteOnce() throws Exception {
        NotepadActivity activity = Notepad.open().get();
        // A new notes folder lists only the help note, at the root path "/".
        assertEquals(List.of("How to add a message from"), Notepad.titles(activity));
        assertEquals("/", ((android.widget.TextView) activity.findViewById(R.id.dirs_path)).getText().toString());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyView() throws Exception {
        new File(Notepad.notesDir(), "box").mkdir();
        NotepadActivity activity = Notepad.open().get();
        // The root holds the help note and the box folder, so the empty view stays hidden until
        // the empty box folder is opened.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.empty).getVisibility());
        click(Notepad.row(activity, "box"));
        assertEquals("/box", ((android.widget.TextView) activity.findViewById(R.id.dirs_path)).getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void plusWritesANewEncryptedNoteNamedFromItsText() throws Exception {
        NotepadActivity activity = Notepad.open().get();
        click(activity, R.id.dirs_plus);
        ((EditText) activity.findViewById(R.id.etk_et)).setText("Shopping list for the weekend: milk");
        click(activity, R.id.etk_save);
        click(activity, R.id.etk_cancel);

        // The file name is the first 25 characters of the text, "Shopping list for the wee", plus
        // ".txt".
        File saved = new File(Notepad.notesDir(), "Shopping list for the wee.txt");
        assertTrue(saved.exists());
        // Reading the raw bytes as ISO-8859-1 maps each byte to one character, so missing plain
        // text shows the file is not stored in the clear.
        assertFalse(new String(XFile.readAllBytes(saved), StandardCharsets.ISO_8859_1).contains("Shopping"));
        assertEquals("Shopping list for the weekend: milk", Notepad.read(saved));
        assertTrue(Notepad.titles(activity).contains("Shopping list for the wee"));
    }

    @Test
    public void openEditAndSaveOnCancelsQuestion() throws Exception {
        File note = Notepad.note(Notepad.notesDir(), "todo.txt", "call Bob");
        NotepadActivity activity = Notepad.open().get();
        click(Notepad.row(activity, "todo"));
        EditText text = activity.findViewById(R.id.etk_et);
        assertEquals("call Bob", text.getText().toString());

        click(activity, R.id.etk_cancel);
        // Closing an unchanged note must not ask whether to save.
        assertFalse("unchanged note closes without asking", shows(activity, "Save the note?"));

        click(Notepad.row(activity, "todo"));
        ((EditText) activity.findViewById(R.id.etk_et)).setText("call Bob at 5");
        click(activity, R.id.etk_cancel);
        click(activity, "OK");
        assertEquals("call Bob at 5", Notepad.read(note));
        assertTrue(Notepad.titles(activity).contains("todo"));

        click(Notepad.row(activity, "todo"));
        ((EditText) activity.findViewById(R.id.etk_et)).setText("call Bob at 6");
        // Swapping the note file for a directory of the same name makes the next save fail.
        note.delete();
        note.mkdir();
        click(activity, R.id.etk_cancel);
        click(activity, "OK");
        assertEquals("a failed save keeps the editor and its text", "call Bob at 6",
                ((EditText) activity.findViewById(R.id.etk_et)).getText().toString());
    }

    /**
     * Opens the overflow menu of the row with the given title and picks the named action.
     */
    private static void rowMenu(NotepadActivity activity, String title, String action) {
        click(Notepad.row(activity, title).findViewById(R.id.itemOption));
        click(activity, action);
    }

    @Test
    public void renameFromTheRowMenu() throws Exception {
        Notepad.note(Notepad.notesDir(), "old.txt", "x");
        NotepadActivity activity = Notepad.open().get();
        rowMenu(activity, "old", "Rename");
        // The rename dialog's name field is found as the focused view of the top dialog's window.
        EditText name = (EditText) Ui.topDialog().getWindow().getDecorView().findFocus();
        name.setText("new name");
        click(activity, "OK");
        // The entered name gets ".txt" added, and the old file is gone rather than copied.
        assertTrue(new File(Notepad.notesDir(), "new name.txt").exists());
        assertFalse(new File(Notepad.notesDir(), "old.txt").exists());
        assertTrue(Notepad.titles(activity).contains("new name"));
    }

    @Test
    public void deleteARowAndSeveralSelectedRows() throws Exception {
        for (String n : new String[]{"a", "b", "c"}) Notepad.note(Notepad.notesDir(), n + ".txt", n);
        NotepadActivity activity = Notepad.open().get();
        rowMenu(activity, "a", "Delete");
        click(activity, "OK");
        assertFalse(new File(Notepad.notesDir(), "a.txt").exists());
        assertFalse(Notepad.titles(activity).contains("a"));

        // A long click starts selection with b, and the following tap on c adds it, so the counter
        // reads 2.
        Notepad.row(activity, "b").performLongClick();
        Ui.idle();
        click(Notepad.row(activity, "c"));
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.currentTextView)).getText().toString());
        click(activity, R.id.selectDelete);
        click(activity, "OK");
        // With a, b and c deleted, only the help note is left.
        assertEquals(List.of("How to add a message from"), Notepad.titles(activity));
        assertFalse(new File(Notepad.notesDir(), "b.txt").exists());
    }

    @Test
    public void selectAllMarksEveryRow() throws Exception {
        Notepad.note(Notepad.notesDir(), "a.txt", "a");
        NotepadActivity activity = Notepad.open().get();
        click(activity, R.id.dirs_options);
        click(activity, "Select all");
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.actionBarSelect).getVisibility());
        // One note plus the help note makes 2 selected rows.
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.currentTextView)).getText().toString());
        click(activity, R.id.selectCancel);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.actionBarSelect).getVisibility());
    }

    @Test
    public void sortTakesTheChosenOrder() throws Exception {
        Notepad.setPassword(false);
        File b = Notepad.note(Notepad.notesDir(), "b.txt", "b");
        File c = Notepad.note(Notepad.notesDir(), "c.html", "c");
        File a = Notepad.note(Notepad.notesDir(), "a.txt", "a");
        // Modification times are set so that by-time order is b (1000), c (2000), a (3000), then
        // the help note (4000), oldest first.
        b.setLastModified(1000);
        c.setLastModified(2000);
        a.setLastModified(3000);
        new File(Notepad.notesDir(), "How to add a message from.txt").setLastModified(4000);
        NotepadActivity activity = Notepad.open().get();
        assertEquals(List.of("a", "b", "c", "How to add a message from"), Notepad.titles(activity));

        click(activity, R.id.dirs_sort);
        click(activity, "By time");
        assertEquals(List.of("b", "c", "a", "How to add a message from"), Notepad.titles(activity));
        click(activity, R.id.dirs_sort);
        click(activity, "By type");
        // c is the only .html note and comes first when sorting by type, and the choice is stored
        // as "TYPE".
        assertEquals("c", Notepad.titles(activity).get(0));
        assertEquals("TYPE", Notepad.prefs().get_sort_type());
    }

    @Test
    public void dragReordersAndKeepsTheOrder() throws Exception {
        Notepad.note(Notepad.notesDir(), "a.txt", "a");
        Notepad.note(Notepad.notesDir(), "b.txt", "b");
        Notepad.prefs().set_sort_type("TYPE");
        NotepadActivity activity = Notepad.open().get();
        List<String> before = Notepad.titles(activity);
        ((ru.dalvilix.safenote.recycler.RecyclerListAdapter) Notepad.list(activity).getAdapter()).onItemMove(0, 1);
        List<String> after = List.of(before.get(1), before.get(0), before.get(2));
        assertEquals(after, Notepad.titles(activity));
        click(activity, R.id.dirs_options);
        click(activity, "Settings");
        // A round trip through settings reloads the list, and the dragged order must survive it.
        click(activity, R.id.cancel);
        assertEquals("kept in the folder's index", after, Notepad.titles(activity));
        click(activity, R.id.dirs_sort);
        click(activity, "By type");
        // Re-sorting rebuilds the list, which must still carry exactly one item decoration.
        assertEquals("one drag helper after a refresh", 1, Notepad.list(activity).getItemDecorationCount());
    }

    @Test
    public void editorSurvivesRecreationAndSendsItsTextToChat() throws Exception {
        Notepad.note(Notepad.notesDir(), "todo.txt", "call Bob");
        org.robolectric.android.controller.ActivityController<NotepadActivity> controller = Notepad.open();
        click(Notepad.row(controller.get(), "todo"));
        // The note's text must be restored in the editor of the recreated activity, which is
        // fetched from the controller again.
        controller.recreate();
        Ui.idle();
        NotepadActivity activity = controller.get();
        assertEquals("call Bob", ((EditText) activity.findViewById(R.id.etk_et)).getText().toString());
        click(activity, R.id.etk_send_to_chat);
        assertTrue(activity.isFinishing());
        // Sending to chat finishes the activity with the note's text in the "result" extra.
        assertEquals("call Bob", org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aNoteSealedWithAnotherKeyIsNotOpened() throws Exception {
        File note = Notepad.note(Notepad.notesDir(), "mine.txt", "mine");
        NotepadActivity activity = Notepad.open().get();
        // The file is overwritten with data from another key after the list is loaded, so the row
        // exists but cannot be decrypted.
        XFile.write(note, ru.vs.vslib.crypt.EncrypterMy.encryptB2B("secret".getBytes(StandardCharsets.UTF_8), "other key"));
        click(Notepad.row(activity, "mine"));
        // No editor opens, and an error message is shown instead.
        assertEquals(null, activity.findViewById(R.id.etk_et));
        assertTrue(Ui.findTextContaining(activity, activity.getString(ru.vs.vslib.R.string.error_start_message)) != null);
    }

    @Test
    public void helpShowsTheNotepadsHelp() throws Exception {
        NotepadActivity activity = Notepad.open().get();
        click(activity, R.id.dirs_options);
        click(activity, "Help");
        assertTrue(Ui.findTextContaining(activity, activity.getString(R.string.help_how_paste_note)) != null);
    }
}
