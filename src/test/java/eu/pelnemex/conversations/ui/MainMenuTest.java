/*
 * Drives the main menu screen under Robolectric. Most tests start from menu(), which builds and
 * resumes the activity, drains the looper, closes the what's-new dialog if it is up and calls
 * Ui.later. Button clicks are checked by reading the intent the shadow activity records as
 * started; Ui.later is called between successive clicks. Other tests change the package manager,
 * the shared preferences or the network state to steer the screen down another branch. The notepad
 * round trip starts a local XMPP server, registers an account on the application's backend and
 * feeds the notepad's result back into the menu by hand.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ui.click;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.vs.xmppmessenger.MyApplication;
import com.vs.xmppmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import eu.pelnemex.conversations.view.MainMenuButtonView;
import eu.pelnemex.conversations.xmpp.Account;
import eu.pelnemex.conversations.xmpp.XmppBackend;
import ru.vs.vslib.pin_view_4.SavePass;
import testutil.Notepad;
import testutil.Prosody;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The application context; preferences, the package manager shadow and the backend are all
     * reached through it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /** The main menu with the what's-new dialog of version 25 closed. */
    static ActivityController<MainMenuActivity> menu() {
        // setup() takes the activity through create, start and resume before the test touches it.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        Ui.idle();
        // The null check is needed because the dialog does not always appear: once never show is
        // chosen it stays away (see whatsNewShowsOnVersion25UntilNeverShow).
        if (Ui.topDialog() != null) Ui.topDialog().dismiss();
        Ui.later();
        return controller;
    }

    /**
     * Clicks the button with this label and returns the intent it started, or null if it started
     * nothing; reading it takes it off the shadow's list, so the next call only sees later starts.
     */
    private static Intent open(MainMenuActivity activity, String button) {
        click(activity, button);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startWritesTheHelpNoteAndShowsEightLabelledButtons() throws Exception {
        MainMenuActivity activity = menu().get();
        // The first start leaves the help note in the notes folder, and the folder then holds
        // exactly two entries.
        assertTrue(new File(Notepad.notesDir(), "How to add a message from.txt").exists());
        assertEquals(2, Notepad.notesDir().list().length);
        String[] labels = {"Accounts", "Contacts", "Open chats", "Conferences", "Notepad", "Settings", "Privacy policy", "About"};
        for (String label : labels) {
            // Each label's text view must sit two levels below a MainMenuButtonView, so the check
            // also fails when a label shows up outside the button widget.
            assertTrue(label, Ui.findText(activity, label).getParent().getParent() instanceof MainMenuButtonView);
        }
        // Matches the config default checked in XFirebaseTest, so the menu is running on the
        // defaults here.
        assertEquals("https://privacy-policy.example/xmppmessenger", com.vs.xmppmessenger.XFirebase.privacy_policy_url());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainMenuActivity activity = menu().get();
        assertEquals(ManageAccountActivity.class.getName(), open(activity, "Accounts").getComponent().getClassName());
        Ui.later();
        Intent contacts = open(activity, "Contacts");
        assertEquals(StartConversationActivity.class.getName(), contacts.getComponent().getClassName());
        // Contacts and Conferences start the same screen; only Conferences adds EXTRA_TAB_NUM.
        assertFalse(contacts.hasExtra("EXTRA_TAB_NUM"));
        Ui.later();
        assertEquals(ConversationActivity.class.getName(), open(activity, "Open chats").getComponent().getClassName());
        Ui.later();
        Intent conferences = open(activity, "Conferences");
        // getIntExtra falls back to 0, so a missing extra would read as the contacts tab and fail
        // this check.
        assertEquals(1, conferences.getIntExtra("EXTRA_TAB_NUM", 0));
        Ui.later();
        assertEquals(SettingsActivity.class.getName(), open(activity, "Settings").getComponent().getClassName());
        Ui.later();
        assertEquals(InfoActivity.class.getName(), open(activity, "About").getComponent().getClassName());
    }

    @Test
    public void privacyPolicyOpensTheRemoteConfigUrlOrTheDialog() {
        MainMenuActivity activity = menu().get();
        click(activity, "Privacy policy");
        // With no app able to open the link, nothing is started and the help_no_account dialog
        // appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Ui.shows(activity, context.getString(R.string.help_no_account)));
        Ui.topDialog().dismiss();

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/xmppmessenger"));
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        // An implicit intent passed to startActivity is matched as if it carried CATEGORY_DEFAULT,
        // so the filter needs that category too.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
        Ui.later();
        click(activity, "Privacy policy");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Compares the parsed Uri values, so the check is on the same link and not on the string
        // form.
        assertEquals(view.getData(), opened.getData());
    }

    @Test
    public void aboutShowsTheThreeLinks() {
        // Built on its own rather than through the menu, because Robolectric never launches the
        // activities a click starts.
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        for (int id : new int[]{R.id.link1, R.id.link2, R.id.link3}) {
            android.widget.TextView link = activity.findViewById(id);
            // The cast fails if a link's text is plain; at least one URLSpan has to cover the
            // text.
            assertTrue(((android.text.Spanned) link.getText()).getSpans(0, link.length(), android.text.style.URLSpan.class).length > 0);
        }
        assertTrue(Ui.findTextContaining(activity, "Default servers:") != null);
    }


    @Test
    public void securityMenuTurnsThePinOnAndThenLocks() throws Exception {
        MainMenuActivity activity = menu().get();
        // The PIN pad comes from the pin library's layout and is looked up before the menu is
        // used.
        View pad = activity.findViewById(ru.vs.vslib.R.id.pin);
        shadowOf(activity).clickMenuItem(R.id.action_security);
        click(activity, context.getString(R.string.turn_on));
        assertEquals(View.VISIBLE, pad.getVisibility());
        // The PIN is typed twice, once to set it and once to confirm it; only then is it stored
        // and the pad hidden.
        Ui.pin(activity, "2468");
        Ui.pin(activity, "2468");
        assertTrue(SavePass.get_pass_enabled(activity));
        assertEquals("2468", SavePass.get_secret_key(activity));
        assertEquals(View.INVISIBLE, pad.getVisibility());

        // Once the PIN is on, the same menu item locks the screen: the pad shows, the content view
        // hides, and one correct entry hides the pad again.
        shadowOf(activity).clickMenuItem(R.id.action_security);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(ru.vs.vslib.R.id.childView).getVisibility());
        Ui.pin(activity, "2468");
        assertEquals(View.INVISIBLE, pad.getVisibility());
    }

    @Test
    public void aNoteSentToChatArrivesInTheComposeFieldAndBackChangesNothing() throws Exception {
        // Two users on a local server; the account is added straight through the backend before
        // the menu opens, and waitFor polls until it is online.
        Prosody.start("alice", "bob");
        XmppBackend backend = ((MyApplication) context).backend;
        Account alice = backend.addAccount("alice@localhost", Prosody.PASSWORD);
        Ui.waitFor(() -> alice.getState() == Account.State.ONLINE);
        backend.addContact(alice, "bob@localhost");
        MainMenuActivity activity = menu().get();
        // Written after the menu has started, so the note sits next to the help note in the notes
        // folder.
        Notepad.note(Notepad.notesDir(), "hello.txt", "Hello from the notepad");
        click(activity, "Notepad");
        // The notepad is started for a result, so the record comes from the for-result list, which
        // holds both the intent and its request.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NotepadActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric does not run the started activity, so the notepad is built here separately
        // and its result is handed back by hand.
        NotepadActivity notepad = Notepad.open().get();
        click(Notepad.row(notepad, "hello").findViewById(ru.dalvilix.safenote.R.id.itemOption));
        click(notepad, "Send to chat");
        // Passes the notepad's result code and data to the menu as if the notepad had closed; the
        // menu then starts the chat list.
        shadowOf(activity).receiveResult(started, shadowOf(notepad).getResultCode(), shadowOf(notepad).getResultIntent());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        Ui.waitFor(() -> Ui.shows(conversation, "bob@localhost"));
        click(conversation, "bob@localhost");
        // After a chat is picked, the note's text lands in the compose field.
        assertEquals("Hello from the notepad", ((EditText) conversation.findViewById(R.id.compose_text)).getText().toString());

        Ui.later();
        click(activity, "Notepad");
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data, as Back in the notepad would give.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("no chat is started after it", NotepadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Removes the account so that none is left on the application's backend.
        backend.removeAccount(alice);
    }

    @Test
    public void whatsNewShowsOnVersion25UntilNeverShow() {
        // Built directly instead of through menu(), so the what's-new dialog is still there to
        // check.
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertTrue(Ui.findTextContaining(activity, "File Transfer+") != null);
        // OK only closes the dialog for this start; the next start shows it again.
        click(activity, context.getString(android.R.string.ok));
        assertEquals(null, Ui.topDialog());

        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertTrue("closing keeps it for the next start", Ui.findTextContaining(activity, "File Transfer+") != null);
        click(activity, context.getString(R.string.never_show));

        // After never show, a third start opens with no dialog at all.
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(null, Ui.topDialog());
    }

    @Test
    public void bannerShowsFrom14DaysOnANetworkAndHidesWithout() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        MainMenuActivity activity = menu().get();
        // Each check sends the connectivity broadcast and idles the looper before reading the
        // banner container's visibility.
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle();
        // A fresh first launch time is under the 14-day threshold, so the banner stays hidden.
        assertEquals("not before 14 days", View.GONE, activity.findViewById(R.id.adContainer).getVisibility());

        // 15 × 24 × 3600 × 1000 = 1,296,000,000 ms, which backdates the first launch by 15 days,
        // one day past the 14-day default.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("app_first_launch_time", System.currentTimeMillis() - 15L * 24 * 3600 * 1000).commit();
        // A new menu is started so that the backdated first-launch time applies.
        activity = menu().get();
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());

        // A null active network stands for no connection, and the banner goes away again.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
    }
}
