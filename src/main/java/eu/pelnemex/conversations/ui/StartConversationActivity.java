/*
 * Switches one list between two sources with showTab, which records the tab, toggles the forms and
 * reloads rows once the backend is there. rows and the adapter's strings stay index-aligned, so a
 * click opens ConversationActivity with the pair's account and JID as strings. Adding a contact or
 * joining a room goes to the first online account; the form reports only JID and nickname errors,
 * and the backend does the work later.
 */
package eu.pelnemex.conversations.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.vs.xmppmessenger.OCL3;
import com.vs.xmppmessenger.R;
import com.vs.xmppmessenger.ReceivingActivity;

import java.util.ArrayList;
import java.util.List;

import eu.pelnemex.conversations.xmpp.Account;
import eu.pelnemex.conversations.xmpp.Conversation;
import eu.pelnemex.conversations.xmpp.Jid;
import ru.vs.vslib.dialog.DlgError;

/**
 * Two tabs: the contacts of the online accounts (0, with a form to add one) and the rooms joined
 * in this run (1, with a form to join one). A tap opens the chat. EXTRA_TAB_NUM picks the tab.
 */
public class StartConversationActivity extends XmppActivity {

    public static final String EXTRA_TAB_NUM = "EXTRA_TAB_NUM";

    private int tab;
    /**
     * Holds the pairs behind the list, in the same order as the adapter's strings.
     */
    private final List<Pair<Account, Jid>> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_conversation);
        tab = new ReceivingActivity(this).getInt(EXTRA_TAB_NUM, 0);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.start_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(rows.get(position)));
        OCL3.ICallbackError error = t -> DlgError.show(this, t, null);
        findViewById(R.id.tab_contacts).setOnClickListener(new OCL3(error, v -> showTab(0)));
        findViewById(R.id.tab_conferences).setOnClickListener(new OCL3(error, v -> showTab(1)));
        findViewById(R.id.contact_add).setOnClickListener(new OCL3(error, v -> addContact()));
        findViewById(R.id.room_join).setOnClickListener(new OCL3(error, v -> joinRoom()));
        // At onCreate the backend is not set yet, since XmppActivity fetches it in onStart, so
        // this call only sets up the views and onBackendConnected fills the list.
        showTab(tab);
    }

    private void showTab(int tab) {
        this.tab = tab;
        setTitle(tab == 0 ? R.string.contacts : R.string.conferences);
        // The button of the shown tab is disabled, so tapping it again does nothing.
        findViewById(R.id.tab_contacts).setEnabled(tab != 0);
        findViewById(R.id.tab_conferences).setEnabled(tab != 1);
        findViewById(R.id.contacts_form).setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.rooms_form).setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        if (xmppBackend != null) {
            refreshUiReal();
        }
    }

    /**
     * With several accounts online the first in the backend's list is used; with none, the error
     * goes on the JID field of the shown tab and null is returned.
     */
    private Account account() {
        Account account = xmppBackend.onlineAccount();
        if (account == null) {
            ((EditText) findViewById(tab == 0 ? R.id.contact_jid : R.id.room_jid)).setError(getString(R.string.no_account_online));
        }
        return account;
    }

    private void addContact() {
        EditText jid = findViewById(R.id.contact_jid);
        Account account = account();
        if (account == null) return;
        try {
            xmppBackend.addContact(account, jid.getText().toString());
            jid.setText("");
        } catch (IllegalArgumentException e) {
            jid.setError(getString(R.string.invalid_jid));
        }
    }

    private void joinRoom() {
        EditText room = findViewById(R.id.room_jid);
        Account account = account();
        if (account == null) return;
        try {
            // An empty nickname throws IllegalArgumentException just as a bad room JID does, so
            // that error also lands on the room field.
            xmppBackend.joinRoom(account, room.getText().toString(), ((EditText) findViewById(R.id.room_nickname)).getText().toString());
            // The nickname field keeps its text for the next join.
            room.setText("");
        } catch (IllegalArgumentException e) {
            room.setError(getString(R.string.invalid_jid));
        }
    }

    /**
     * ConversationActivity finds the account again by this escaped string, so the string must
     * match the account's JID exactly.
     */
    private void open(Pair<Account, Jid> row) {
        startActivity(new Intent(this, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_ACCOUNT, row.first.jid.toEscapedString())
                .putExtra(ConversationActivity.EXTRA_JID, row.second.toEscapedString()));
    }

    @Override
    protected void refreshUiReal() {
        rows.clear();
        if (tab == 0) {
            rows.addAll(xmppBackend.getOnlineContacts());
        } else {
            for (Conversation conversation : xmppBackend.getConversations()) {
                // A room counts only once its join has set the room, so a join that failed or is
                // still running is not listed.
                if (conversation.isRoom()) rows.add(Pair.create(conversation.account, conversation.counterpart));
            }
        }
        adapter.clear();
        for (Pair<Account, Jid> row : rows) adapter.add(row.second.toEscapedString());
    }

    @Override
    protected void onBackendConnected() {
        refreshUiReal();
    }
}
