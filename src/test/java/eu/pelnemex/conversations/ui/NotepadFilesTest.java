/*
 * Exercises the notepad's file handling: folders, moving and copying through the paste task, name
 * clashes, name cleanup, free-space checks, import, export and backup to external storage, the
 * HTML viewer, and information, rename and restore. @Before registers ample free space on the data
 * partition, and single tests lower it to reach the warning and refusal branches. mark()
 * long-clicks a row to select it, and pickFolder() chooses a target and waits for the "Done"
 * toast. Export, backup and import first go through externalStorage(), which grants the write
 * permission and mounts the storage.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ui.click;

import android.Manifest;
import android.os.Environment;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.controller.Fix_DoubleIONames;
import ru.dalvilix.safenote.controller.PasteTask;
import ru.dalvilix.safenote.util.crypto.FileDecryptor;
import ru.dalvilix.safenote.util.XFile;
import ru.vs.vslib.crypt.EncrypterMy;
import testutil.Notepad;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class NotepadFilesTest {

    @Before
    public void freeSpace() {
        // 400 MB free on the data partition, well above the 50 MB kept free by default.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
    }

    private static void mark(NotepadActivity activity, String title) {
        // A long click selects the row, so that the selection actions work on it.
        Notepad.row(activity, title).performLongClick();
        Ui.idle();
    }

    private static void pickFolder(NotepadActivity activity, String folder) {
        click(activity, folder);
        click(activity, "OK");
        Ui.waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast, so the next pickFolder waits for a new "Done" instead of matching this
        // one.
        ShadowToast.reset();
    }

    @Test
    public void aNewFolderTakesAMoveAndACopyAndLevelUpLeavesIt() throws Exception {
        Notepad.setPassword(false);
        File folder = new File(Notepad.notesDir(), "work");
        Notepad.note(Notepad.notesDir(), "plan.txt", "plan");
        Notepad.note(Notepad.notesDir(), "memo.txt", "memo");
        NotepadActivity activity = Notepad.open().get();
        click(activity, R.id.dirs_options);
        click(activity, "New folder");
        ((android.widget.EditText) Ui.topDialog().getWindow().getDecorView().findFocus()).setText("work");
        click(activity, "OK");
        assertTrue(folder.isDirectory());

        mark(activity, "plan");
        click(activity, R.id.selectMove);
        pickFolder(activity, "work");
        assertTrue(new File(folder, "plan.txt").exists());
        assertFalse(new File(Notepad.notesDir(), "plan.txt").exists());
        // A move removes the file from its old folder and its row from the listing.
        assertFalse(Notepad.titles(activity).contains("plan"));

        mark(activity, "memo");
        click(activity, R.id.selectOptions);
        click(activity, "Copy");
        pickFolder(activity, "work");
        assertEquals("memo", Notepad.read(new File(folder, "memo.txt")));
        // A copy leaves the source in place.
        assertTrue(new File(Notepad.notesDir(), "memo.txt").exists());

        click(Notepad.row(activity, "work"));
        assertEquals("/work", ((android.widget.TextView) activity.findViewById(R.id.dirs_path)).getText().toString());
        // Inside the folder, the titles are listed in sorted order.
        assertEquals(List.of("memo", "plan"), Notepad.titles(activity));
        click(activity, R.id.dirs_level_up);
        assertEquals("/", ((android.widget.TextView) activity.findViewById(R.id.dirs_path)).getText().toString());
        activity.onBackPressed();
        // The first Back at the top of the notes only warns, and the second one finishes the
        // activity.
        assertFalse("the first Back in the notes folder only warns", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pastedNameThatClashesGetsANewOne() throws Exception {
        Notepad.setPassword(false);
        File folder = new File(Notepad.notesDir(), "work");
        folder.mkdir();
        Notepad.note(folder, "memo.txt", "old");
        Notepad.note(Notepad.notesDir(), "memo.txt", "new");
        NotepadActivity activity = Notepad.open().get();
        mark(activity, "memo");
        click(activity, R.id.selectOptions);
        click(activity, "Copy");
        pickFolder(activity, "work");
        assertEquals("old", Notepad.read(new File(folder, "memo.txt")));
        // The existing file is kept, and the incoming one gets _1 before its extension.
        assertEquals("new", Notepad.read(new File(folder, "memo_1.txt")));
    }

    @Test
    public void aMovedFolderStaysWithTheFilesTheCryptoLeft() throws Exception {
        File work = new File(Notepad.notesDir(), "work");
        work.mkdir();
        File sealed = new File(work, "sealed.txt");
        // A file in the folder that is encrypted with another key, which the notepad's key cannot
        // decrypt.
        XFile.write(sealed, EncrypterMy.encryptB2B(new byte[]{1}, "other key"));
        File to = new File(Notepad.notesDir(), "to");
        to.mkdir();
        boolean[] done = {false};
        // Runs the paste task directly on the folder and sets done from the completion callback.
        new PasteTask(Notepad.open().get(), new ArrayList<>(List.of(work)), to, false, task -> done[0] = true)
                .paste(new FileDecryptor(Notepad.prefs().get_secret_key()));
        Ui.waitFor(() -> done[0]);
        // The file the decryptor could not open is still at its old path, so the folder was not
        // removed out from under it.
        assertTrue(sealed.exists());
    }

    @Test
    public void fixingNamesGivesACleanedNameThatIsTakenANumber() throws Exception {
        Notepad.note(Notepad.notesDir(), "a_b.txt", "taken");
        // The colon is replaced with an underscore, which gives a_b, a name already taken, so the
        // file is numbered a_b_1.
        Notepad.note(Notepad.notesDir(), "a:b.txt", "reserved");
        Fix_DoubleIONames.fixNotepadIOTree(Notepad.open().get());
        assertEquals("taken", Notepad.read(new File(Notepad.notesDir(), "a_b.txt")));
        assertEquals("reserved", Notepad.read(new File(Notepad.notesDir(), "a_b_1.txt")));
    }

    @Test
    public void pasteAsksWhenLittleSpaceStaysAndRefusesWhenItDoesNotFit() throws Exception {
        Notepad.setPassword(false);
        new File(Notepad.notesDir(), "work").mkdir();
        Notepad.note(Notepad.notesDir(), "memo.txt", "memo");
        NotepadActivity activity = Notepad.open().get();

        // Lowering free space brings up a warning that asks to proceed; No leaves the note where
        // it was.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 5000, 5000);
        moveMemoToWork(activity);
        assertTrue(message().contains("Proceed anyway?"));
        click(activity, "No");
        assertTrue(new File(Notepad.notesDir(), "memo.txt").exists());

        // With no free space at all, the paste is refused outright, and OK leaves the note in
        // place.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 0, 0);
        moveMemoToWork(activity);
        assertTrue(message().contains("Not enough memory"));
        click(activity, "OK");
        assertTrue(new File(Notepad.notesDir(), "memo.txt").exists());
    }

    /**
     * Does not wait for "Done", because the space dialog stops the paste before it runs.
     */
    private static void moveMemoToWork(NotepadActivity activity) {
        mark(activity, "memo");
        click(activity, R.id.selectMove);
        click(activity, "work");
        click(activity, "OK");
    }

    private static String message() {
        // Reads the standard message view of the top dialog.
        return ((android.widget.TextView) Ui.topDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void importAFileFromExternalStorageEncryptsIt() throws Exception {
        File external = externalStorage();
        external.mkdirs();
        XFile.write(new File(external, "plain.txt"), "imported".getBytes(StandardCharsets.UTF_8));
        NotepadActivity activity = Notepad.open().get();
        click(activity, R.id.dirs_options);
        click(activity, "Import");
        click(activity, "File");
        click(activity, "Change");
        click(activity, "plain.txt");
        okAndConfirm(activity);
        // The imported note reads back as the original text through Notepad.read.
        assertEquals("imported", Notepad.read(new File(Notepad.notesDir(), "plain.txt")));
        click(activity, "OK");
        assertTrue(Notepad.titles(activity).contains("plain"));
    }

    @Test
    public void viewHtmlNotesWithArrowsAndDelete() throws Exception {
        Notepad.setPassword(false);
        Notepad.note(Notepad.notesDir(), "a.html", "<p>first</p>");
        Notepad.note(Notepad.notesDir(), "b.html", "<p>second</p>");
        NotepadActivity activity = Notepad.open().get();
        click(Notepad.row(activity, "a"));
        WebView web = activity.findViewById(R.id.wviewer_iv);
        String first = shown(web);
        click(activity, R.id.wviewer_right_arrow);
        String second = shown(web);
        assertNotEquals(first, second);
        // The order in which the arrows visit the two notes is not fixed, so the pair is compared
        // after sorting.
        assertEquals(List.of("<p>first</p>", "<p>second</p>"), List.of(first, second).stream().sorted().toList());
        click(activity, R.id.wviewer_left_arrow);
        assertEquals(first, shown(web));

        click(activity, R.id.wviewer_delete);
        click(activity, "OK");
        // Deleting from the viewer removes exactly one of the two files.
        assertEquals(1, List.of(new File(Notepad.notesDir(), "a.html"), new File(Notepad.notesDir(), "b.html"))
                .stream().filter(File::exists).count());
        click(activity, R.id.wviewer_cancel);
        assertEquals(2, Notepad.titles(activity).size());
    }

    private static String shown(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        return new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void exportToAFolderDecryptedAndEncrypted() throws Exception {
        File external = externalStorage();
        Notepad.note(Notepad.notesDir(), "memo.txt", "export me");
        NotepadActivity activity = Notepad.open().get();

        mark(activity, "memo");
        click(activity, R.id.selectOptions);
        click(activity, "Export");
        okAndConfirm(activity);
        // The first export writes the note in plain text.
        assertEquals("export me", new String(XFile.readAllBytes(new File(external, "memo.txt")), StandardCharsets.UTF_8));

        click(activity, "OK");
        mark(activity, "memo");
        click(activity, R.id.selectOptions);
        click(activity, "Export");
        click(activity, "Encrypt");
        okAndConfirm(activity);
        // memo.txt already exists, so the encrypted export goes to memo_1.txt, which decrypts with
        // Notepad.PASS.
        assertEquals("export me", EncrypterMy.decryptB2S(XFile.readAllBytes(new File(external, "memo_1.txt")), Notepad.PASS));
    }

    @Test
    public void backupFromTheSettingsWritesEveryNote() throws Exception {
        File external = externalStorage();
        Notepad.note(Notepad.notesDir(), "memo.txt", "back me up");
        NotepadActivity activity = Notepad.open().get();
        click(activity, R.id.dirs_options);
        click(activity, "Settings");
        click(activity, "Back up the notes");
        okAndConfirm(activity);
        assertEquals("back me up", new String(XFile.readAllBytes(new File(external, "memo.txt")), StandardCharsets.UTF_8));
        // The backup also includes the help note.
        assertTrue(new File(external, "How to add a message from.txt").exists());
    }

    /** Write access to a mounted external storage, which export, backup and import need. */
    private static File externalStorage() {
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Environment.getExternalStorageDirectory();
    }

    /** OK on the dialog and on its confirmation, then the copy ends with "Done". */
    private static void okAndConfirm(NotepadActivity activity) {
        click(activity, "OK");
        click(activity, "OK");
        Ui.waitFor(() -> Ui.shows(activity, "Done"));
    }

    @Test
    public void informationAndRestore() throws Exception {
        Notepad.note(Notepad.notesDir(), "memo.txt", "memo");
        NotepadActivity activity = Notepad.open().get();
        mark(activity, "memo");
        click(activity, R.id.selectOptions);
        click(activity, "Information");
        // The information dialog counts the one selected file.
        assertTrue(Ui.findTextContaining(activity, "Files: 1") != null);
        click(activity, "OK");

        click(Notepad.row(activity, "memo").findViewById(R.id.itemOption));
        click(activity, "Rename");
        ((android.widget.EditText) Ui.topDialog().getWindow().getDecorView().findFocus()).setText("renamed");
        click(activity, "OK");
        // Renames the file on disk behind the activity's back; after Restore the listing shows the
        // new name, so it is rebuilt from disk.
        new File(Notepad.notesDir(), "renamed.txt").renameTo(new File(Notepad.notesDir(), "outside.txt"));
        click(Notepad.row(activity, "How to add a message from").findViewById(R.id.itemOption));
        click(activity, "Restore");
        assertTrue(Notepad.titles(activity).contains("outside"));
    }
}
