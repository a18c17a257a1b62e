/*
 * Runs in two modes, picked by whether conversation is set: in list mode the adapter holds
 * account-and-JID pairs, and in chat mode it holds the chat's messages and the compose bar shows.
 * The chat's account and JID strings come from saved state, a notification bundle or the intent,
 * and the chat is opened in onBackendConnected once the backend can resolve the account string.
 * open() marks the chat as front, so it raises no notifications, and puts any pending notepad text
 * into the compose field once. refreshUiReal rebuilds the active mode on every backend change.
 */
package eu.pelnemex.conversations.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vs.dialog.Dlg;
import com.vs.xmppmessenger.OCL3;
import com.vs.xmppmessenger.R;
import com.vs.xmppmessenger.ReceivingActivity;

import java.util.ArrayList;

import eu.pelnemex.conversations.utils.Emoji;
import eu.pelnemex.conversations.utils.EmojiWrapper;
import eu.pelnemex.conversations.xmpp.Account;
import eu.pelnemex.conversations.xmpp.Conversation;
import eu.pelnemex.conversations.xmpp.Jid;
import ru.dalvilix.safenote.controller.EtkmTask;
import ru.vs.vslib.dialog.DlgError;

/**
 * Without a chosen chat it lists the open chats of this run; with one it shows the chat's messages
 * and a compose field. A text from the notepad (EXTRA_NOTEPAD_STRING) waits for the chat the user
 * picks, an open one or one with a contact of an online account, and goes into its compose field.
 * The chosen chat is kept across a recreation.
 */
public class ConversationActivity extends XmppActivity {

    /**
     * Keys shared with StartConversationActivity, the backend's notification bundle and this
     * screen's saved state; the values are escaped JID strings.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_JID = "jid";
    public static final String EXTRA_NOTEPAD_STRING = "notepad_string";

    private Conversation conversation;
    private String account;
    private String jid;
    private String notepadText;
    /**
     * Backs the rows in list mode index for index, so a click position picks its pair directly.
     */
    private final ArrayList<Pair<Account, Jid>> chats = new ArrayList<>();
    private ArrayAdapter<Object> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // Saved state wins over the intent even when it holds no chat: after a recreation in list
        // mode both keys are absent, so account and jid stay null and the list shows again.
        Bundle chat = savedInstanceState != null ? savedInstanceState : getIntent().getBundleExtra("EXTRA_NOTIFICATION_UTIL");
        if (chat == null) chat = getIntent().getExtras();
        if (chat != null) {
            account = chat.getString(EXTRA_ACCOUNT);
            jid = chat.getString(EXTRA_JID);
        }
        notepadText = savedInstanceState != null ? savedInstanceState.getString(EXTRA_NOTEPAD_STRING)
                : new ReceivingActivity(this).getString(EXTRA_NOTEPAD_STRING, null, true);

        // One adapter serves both modes, so getView checks each item's type: a Message is drawn
        // through show(), and anything else is taken as a pair and shows its JID.
        adapter = new ArrayAdapter<Object>(this, R.layout.row_message, R.id.message_text, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Object item = getItem(position);
                ((TextView) row.findViewById(R.id.message_text)).setText(item instanceof Conversation.Message
                        ? show((Conversation.Message) item) : ((Pair<?, Jid>) item).second.toEscapedString());
                return row;
            }
        };
        ListView list = findViewById(R.id.conversation_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (conversation == null) open(xmppBackend.getConversation(chats.get(position).first, chats.get(position).second));
        });
        // Returns true only in chat mode, where it consumes the long press; in list mode every
        // item is a pair, so the cast to Message must not run.
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            if (conversation != null) offerCopy(((Conversation.Message) adapter.getItem(position)).text);
            return conversation != null;
        });
        findViewById(R.id.compose_send).setOnClickListener(new OCL3(t -> DlgError.show(this, t, null), v -> send()));
    }

    private CharSequence show(Conversation.Message message) {
        // Yields the sender, a colon and the text, with emoji characters replaced by image spans.
        SpannableStringBuilder text = new SpannableStringBuilder(message.from + ": ");
        text.append(EmojiWrapper.transform(message.text));
        Emoji.setImageSpanForEmojis(this, text, Emoji.getEmojis_sortedForReplace());
        return text;
    }

    private void offerCopy(String text) {
        Dlg.list(this, e -> DlgError.show(this, e, null))
                .addItem(R.string.copy_to_notepad)
                .ok(which -> {
                    EtkmTask.writeNewNote_forCopyFromMessenger(text, this);
                    Toast.makeText(this, R.string.copied_to_notepad, Toast.LENGTH_SHORT).show();
                })
                .show();
    }

    private void open(Conversation chosen) {
        conversation = chosen;
        xmppBackend.setFront(conversation);
        // The notepad text fills the compose field of the first chat opened and is then cleared,
        // so later chats start empty.
        if (notepadText != null) {
            ((EditText) findViewById(R.id.compose_text)).setText(notepadText);
            notepadText = null;
        }
        refreshUiReal();
    }

    private void send() {
        EditText compose = findViewById(R.id.compose_text);
        // An empty field sends nothing; the field clears at once, before the backend's worker has
        // sent the text.
        if (compose.length() > 0) {
            xmppBackend.send(conversation, compose.getText().toString());
            compose.setText("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_NOTEPAD_STRING, notepadText);
        // Only a chosen chat is stored, so a recreation reopens it through onBackendConnected.
        if (conversation != null) {
            outState.putString(EXTRA_ACCOUNT, conversation.account.jid.toEscapedString());
            outState.putString(EXTRA_JID, conversation.counterpart.toEscapedString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        xmppBackend.setFront(conversation);
    }

    @Override
    protected void onPause() {
        // While the screen is paused no chat is front, so messages for this chat raise
        // notifications again.
        xmppBackend.setFront(null);
        super.onPause();
    }

    @Override
    protected void refreshUiReal() {
        findViewById(R.id.compose).setVisibility(conversation != null ? View.VISIBLE : View.GONE);
        setTitle(conversation != null ? conversation.counterpart.toEscapedString() : getString(R.string.chat_open_chats));
        adapter.clear();
        if (conversation != null) {
            adapter.addAll(conversation.messages);
        } else {
            chats.clear();
            for (Conversation open : xmppBackend.getConversations()) chats.add(Pair.create(open.account, open.counterpart));
            // Online contacts are offered only while notepad text waits. contains() compares both
            // the account, by identity, and the JID, so a contact that already has an open chat is
            // not listed twice.
            if (notepadText != null) {
                for (Pair<Account, Jid> contact : xmppBackend.getOnlineContacts()) {
                    if (!chats.contains(contact)) chats.add(contact);
                }
            }
            adapter.addAll(chats);
        }
    }

    @Override
    protected void onBackendConnected() {
        // Runs on every onStart; once a chat is open it only refreshes. An account string that
        // matches no account, for example one removed meanwhile, leaves the screen in list mode.
        Account chosen = account != null ? xmppBackend.findAccount(account) : null;
        if (conversation == null && chosen != null && jid != null) {
            open(xmppBackend.getConversation(chosen, Jid.of(jid)));
        } else {
            refreshUiReal();
        }
    }
}
