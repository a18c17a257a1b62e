/*
 * Tests chats, rooms, notifications and the encrypted ks mode against a local XMPP server with
 * three users, started once for the class. Before each test, two accounts are added to the
 * application's backend and the test waits until both are online; afterwards every account is
 * removed and the test waits until both connections close. chat() opens a conversation screen for
 * a pair of accounts, send() types into it and clicks send, and last() reads the newest message.
 * Alice's side is checked on screen, while bob's side is read through backend.getConversation,
 * whose messages list fills in as stanzas arrive.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ui.click;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.vs.xmppmessenger.AES256;
import com.vs.xmppmessenger.MyApplication;
import com.vs.xmppmessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import eu.pelnemex.conversations.xmpp.Account;
import eu.pelnemex.conversations.xmpp.Connections;
import eu.pelnemex.conversations.xmpp.Conversation;
import eu.pelnemex.conversations.xmpp.Jid;
import eu.pelnemex.conversations.xmpp.XmppBackend;
import testutil.Notepad;
import testutil.Prosody;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class MessengerTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Taken from the application, so the screens under test share this backend and its accounts.
     */
    private XmppBackend backend;
    private Account alice;
    private Account bob;

    @BeforeClass
    public static void server() throws Exception {
        Prosody.start("alice", "bob", "carol");
    }

    @Before
    public void accounts() {
        backend = ((MyApplication) context).backend;
        alice = backend.addAccount("alice@localhost", Prosody.PASSWORD);
        bob = backend.addAccount("bob@localhost", Prosody.PASSWORD);
        // Both connections have to be up before a test starts, or the first messages would be sent
        // from an account that is not yet online.
        Ui.waitFor(() -> alice.getState() == Account.State.ONLINE && bob.getState() == Account.State.ONLINE);
        Ui.later();
    }

    @After
    public void disconnect() {
        for (Account account : backend.getAccounts()) backend.removeAccount(account);
        // Waits for both accounts to disconnect, so that the next test's logins do not overlap
        // with these sessions.
        Ui.waitFor(() -> !Connections.connected(alice) && !Connections.connected(bob));
    }

    private ConversationActivity chat(Account from, Account to) {
        // The screen learns which account and which contact to use from two extras, each holding a
        // JID in escaped string form.
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_ACCOUNT, from.jid.toEscapedString())
                .putExtra(ConversationActivity.EXTRA_JID, to.jid.toEscapedString());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        Ui.later();
        return activity;
    }

    private static void send(ConversationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.compose_text)).setText(text);
        click(activity, R.id.compose_send);
        Ui.later();
    }

    private static Conversation.Message last(Conversation conversation) {
        // Throws on an empty list, which is why the tests wait for a message to arrive before they
        // call it.
        return conversation.messages.get(conversation.messages.size() - 1);
    }

    @Test
    public void addedContactIsListedAndABadJidIsRefused() {
        StartConversationActivity activity = Robolectric.buildActivity(StartConversationActivity.class).setup().get();
        Ui.later();
        ((EditText) activity.findViewById(R.id.contact_jid)).setText("not a jid");
        click(activity, R.id.contact_add);
        // A bad JID leaves an error on the field, and the later valid entry goes through in the
        // same screen.
        assertNotNull(((EditText) activity.findViewById(R.id.contact_jid)).getError());
        Ui.later();
        ((EditText) activity.findViewById(R.id.contact_jid)).setText("carol@localhost");
        click(activity, R.id.contact_add);
        Ui.waitFor(() -> Ui.shows(activity, "carol@localhost"));
        click(activity, "carol@localhost");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        // Clicking a listed contact opens its chat, with EXTRA_JID set to the bare JID string.
        assertEquals("carol@localhost", opened.getStringExtra(ConversationActivity.EXTRA_JID));
    }

    @Test
    public void conferencesTabOpensWithTabNumberOne() {
        Intent intent = new Intent(context, StartConversationActivity.class).putExtra("EXTRA_TAB_NUM", 1);
        StartConversationActivity activity = Robolectric.buildActivity(StartConversationActivity.class, intent).setup().get();
        // Tab 1 shows the Conferences title and the rooms form, with the contacts form hidden.
        assertEquals("Conferences", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rooms_form).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contacts_form).getVisibility());
    }

    @Test
    public void aliceAndBobChatBothWaysWithEmoticons() {
        ConversationActivity activity = chat(alice, bob);
        send(activity, "hi bob :)");
        // Delivery is asynchronous, so the test polls bob's conversation until the message is in
        // it.
        Conversation atBob = backend.getConversation(bob, alice.jid);
        Ui.waitFor(() -> !atBob.messages.isEmpty());
        assertEquals("hi bob :)", last(atBob).text);
        // Stored on the receiving side as incoming.
        assertTrue(last(atBob).incoming);

        backend.send(atBob, "hello alice");
        Ui.waitFor(() -> Ui.findTextContaining(activity, "hello alice") != null);
        TextView mine = Ui.findTextContaining(activity, "hi bob");
        // The sent ":)" shows up as exactly one ImageSpan in the line on alice's screen.
        assertEquals(1, ((Spanned) mine.getText()).getSpans(0, mine.length(), ImageSpan.class).length);
    }

    @Test
    public void aMessageInARoomReachesTheOtherMember() {
        Intent intent = new Intent(context, StartConversationActivity.class).putExtra("EXTRA_TAB_NUM", 1);
        StartConversationActivity start = Robolectric.buildActivity(StartConversationActivity.class, intent).setup().get();
        Ui.later();
        ((EditText) start.findViewById(R.id.room_jid)).setText("team@conference.localhost");
        ((EditText) start.findViewById(R.id.room_nickname)).setText("alice");
        click(start, R.id.room_join);
        Ui.waitFor(() -> Ui.shows(start, "team@conference.localhost"));
        // Bob joins the same room through the backend, under the nickname bob.
        backend.joinRoom(bob, "team@conference.localhost", "bob");
        Conversation atBob = backend.getConversation(bob, Jid.of("team@conference.localhost"));
        // Waits until bob's conversation for the room JID is marked as a room.
        Ui.waitFor(atBob::isRoom);

        click(start, "team@conference.localhost");
        // Opens the room from the intent that clicking its list entry produced.
        ConversationActivity room = Robolectric.buildActivity(ConversationActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Ui.later();
        send(room, "hello team");
        // In a room, the sender shows up as the nickname alice, not as a JID.
        Ui.waitFor(() -> atBob.messages.stream().anyMatch(m -> m.incoming && m.text.equals("hello team") && m.from.equals("alice")));
        // Alice's own screen shows her message with her nickname in front of it.
        Ui.waitFor(() -> Ui.findTextContaining(room, "alice: hello team") != null);
    }

    @Test
    public void notepadTextGoesIntoThePickedChatOnceAndTheChatSurvivesRecreation() {
        // Creates the conversation so that it appears in the chat picker.
        backend.getConversation(alice, bob.jid);
        Intent intent = new Intent(context, ConversationActivity.class).putExtra("notepad_string", "from the notepad");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity activity = controller.get();
        // A notepad_string extra with no chat picked keeps the compose area hidden until a chat is
        // chosen from the list.
        assertEquals(View.GONE, activity.findViewById(R.id.compose).getVisibility());
        click(activity, "bob@localhost");
        assertEquals("from the notepad", ((EditText) activity.findViewById(R.id.compose_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.compose_text)).setText("");
        controller.recreate();
        activity = controller.get();
        // The picked chat survives recreation: the title is bob's and the compose area is visible.
        assertEquals("bob@localhost", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compose).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.compose_text)).getText().toString());
    }

    @Test
    public void ksModeSendsCipherTextAndShowsPlainText() throws Exception {
        // ks mode is switched on for bob as the counterpart, with k3y as the pass.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ks_mode_on", true)
                .putString("ks_mode_counterpart_jid", "bob@localhost").putString("ks_mode_pass", "k3y").commit();
        ConversationActivity activity = chat(alice, bob);
        send(activity, "secret plan");
        Conversation atBob = backend.getConversation(bob, alice.jid);
        Ui.waitFor(() -> !atBob.messages.isEmpty());
        // What bob receives is not the plain text, but AES256.decrypt with the same preferences
        // turns it back into it.
        assertNotEquals("secret plan", last(atBob).text);
        assertEquals("secret plan", AES256.decrypt(last(atBob).text, context));
        Ui.waitFor(() -> Ui.findTextContaining(activity, "alice@localhost: secret plan") != null);

        // The reverse direction: bob sends cipher text, and alice's screen shows it decrypted.
        backend.send(atBob, AES256.encrypt("see you", context));
        Ui.waitFor(() -> Ui.findTextContaining(activity, "bob@localhost: see you") != null);
    }

    @Test
    public void aMessageIsCopiedIntoTheNotepad() throws Exception {
        ConversationActivity activity = chat(alice, bob);
        send(activity, "keep this");
        Ui.waitFor(() -> Ui.findTextContaining(activity, "keep this") != null);
        android.widget.ListView list = activity.findViewById(R.id.conversation_list);
        // Calls the list's long-click listener directly for the first row to open its menu.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        click(activity, "Copy to notepad");
        // The note's file is named after the message text, with .txt added.
        File note = new File(Notepad.notesDir(), "keep this.txt");
        assertTrue(note.exists());
        assertEquals("keep this", Notepad.read(note));
    }

    @Test
    public void aMessageToAChatNotInFrontPostsANotification() {
        // Bob writes to alice while no chat screen is open.
        backend.send(backend.getConversation(bob, alice.jid), "ping");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Ui.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification text ends with ": ping".
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(": ping"));
        // The notification's content intent opens the chat, whose title is the sender.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, opens).setup().get();
        assertEquals("bob@localhost", activity.getTitle().toString());
        assertNotNull(Ui.findTextContaining(activity, ": ping"));

        // Clears the notifications so that the next check can only see new ones.
        manager.cancelAll();
        backend.send(backend.getConversation(bob, alice.jid), "pong");
        Ui.waitFor(() -> Ui.findTextContaining(activity, ": pong") != null);
        assertTrue("the chat in front gets no notification", shadowOf(manager).getAllNotifications().isEmpty());
    }
}
