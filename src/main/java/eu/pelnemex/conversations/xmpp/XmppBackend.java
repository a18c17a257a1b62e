/*
 * Keeps the accounts in a copy-on-write list mirrored as JSON in the default preferences, and runs
 * outgoing network work (connect and login, roster adds, room joins, sends, disconnects) on one
 * single-thread worker, in submission order. Incoming messages arrive through Smack's listeners,
 * are decrypted when the counterpart is in AES256 mode, appended to the matching Conversation, and
 * raise a notification unless that chat is front. Each state change calls changed(), which runs
 * the listeners on the calling thread.
 */
package eu.pelnemex.conversations.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.vs.xmppmessenger.AES256;
import com.vs.xpush.NotificationUtil;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.AbstractRosterListener;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eu.pelnemex.conversations.ui.ConversationActivity;

/**
 * The app's one XMPP backend: the accounts, kept in the preferences, a Smack connection per
 * account to the server of its JID's domain, and the chats and rooms of this run. Screens listen
 * for changes.
 */
public class XmppBackend {

    private static final String TAG = XmppBackend.class.getSimpleName();
    /**
     * Holds a JSON array of objects with "jid" and "password" fields, one per account, in list
     * order.
     */
    private static final String PREF_ACCOUNTS = "xmpp_accounts";

    private final Context context;
    private final SharedPreferences prefs;
    private final List<Conversation> conversations = new CopyOnWriteArrayList<>();
    /**
     * Written from the UI thread and read on Smack's threads in receive, hence volatile.
     */
    private volatile Conversation front;
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    /**
     * One thread runs the queued tasks in order, so a removal queued after a connect disconnects
     * only once that login has finished or failed.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public XmppBackend(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            JSONArray stored = new JSONArray(prefs.getString(PREF_ACCOUNTS, "[]"));
            // A JSONException on any entry stops the loop, so accounts after a broken entry are
            // not loaded, while those before it are already connecting.
            for (int i = 0; i < stored.length(); i++) {
                JSONObject item = stored.getJSONObject(i);
                connect(new Account(Jid.of(item.getString("jid")), item.getString("password")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "stored accounts", e);
        }
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run synchronously on whatever thread calls this, mostly the worker or Smack's
     * threads, so each listener must move to its own thread, as XmppActivity does.
     */
    void changed() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    /**
     * Stores the account and connects it.
     *
     * @throws IllegalArgumentException when the text is not a JID of the form user@domain
     */
    public Account addAccount(String jid, String password) {
        // The string is parsed as user@domain before anything changes, so a bad JID throws on the
        // caller's thread and nothing is stored. No check is made for an existing account with the
        // same JID, so such an account is added a second time.
        Account account = new Account(Jid.of(entityBareJid(jid)), password);
        connect(account);
        // Saved after connect has added the account, so the written list includes it.
        save();
        return account;
    }

    public void removeAccount(Account account) {
        // Removed from the list first, so a connect task still running sees it gone after login
        // and disconnects on its own.
        accounts.remove(account);
        save();
        worker.execute(() -> {
            AbstractXMPPConnection connection = account.connection;
            if (connection != null) {
                connection.disconnect();
            }
        });
        changed();
    }

    private void connect(Account account) {
        accounts.add(account);
        changed();
        worker.execute(() -> {
            try {
                // The cast holds for accounts made by addAccount; a stored JID without a local
                // part fails the cast, and the exception marks the account FAILED.
                EntityBareJid jid = (EntityBareJid) account.jid.asSmack();
                // The host is the JID's domain, and TLS is used when the server offers it;
                // otherwise the connection stays unencrypted.
                XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                        .setXmppDomain(jid.asDomainBareJid())
                        .setHost(jid.getDomain().toString())
                        .setUsernameAndPassword(jid.getLocalpart(), account.password)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                        .build());
                // Stored before connecting, so removeAccount's later task can disconnect it and
                // getOnlineContacts can reach its roster once the account is ONLINE.
                account.connection = connection;
                connection.addConnectionListener(new ConnectionListener() {
                    @Override
                    public void connectionClosedOnError(Exception e) {
                        fail(account, e);
                    }
                });
                Roster.getInstanceFor(connection).addRosterListener(new AbstractRosterListener() {
                    @Override
                    public void entriesAdded(Collection<org.jxmpp.jid.Jid> addresses) {
                        changed();
                    }
                });
                // Each incoming chat message goes to the conversation for the sender's bare JID,
                // made if new.
                ChatManager.getInstanceFor(connection).addIncomingListener((from, message, chat) ->
                        receive(getConversation(account, Jid.of(from)), from.toString(), message.getBody(), true));
                connection.connect().login();
                // The account may have been removed while logging in; then the connection is
                // dropped and no state change is reported.
                if (!accounts.contains(account)) {
                    connection.disconnect();
                    return;
                }
                account.state = Account.State.ONLINE;
                account.error = null;
                changed();
            } catch (Exception e) {
                fail(account, e);
            }
        });
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    /** The chat of this run between the account and the counterpart's bare JID, made if new. */
    public synchronized Conversation getConversation(Account account, Jid counterpart) {
        Jid bare = counterpart.asBareJid();
        for (Conversation conversation : conversations) {
            if (conversation.account == account && conversation.counterpart.equals(bare)) {
                return conversation;
            }
        }
        Conversation conversation = new Conversation(account, bare);
        conversations.add(conversation);
        return conversation;
    }

    public Account findAccount(String jid) {
        for (Account account : accounts) {
            // Matches the exact escaped string, as written into intents and notification bundles.
            if (account.jid.toEscapedString().equals(jid)) {
                return account;
            }
        }
        return null;
    }

    /** The first account that is online, or null. */
    public Account onlineAccount() {
        for (Account account : accounts) {
            if (account.state == Account.State.ONLINE) {
                return account;
            }
        }
        return null;
    }

    /** The rosters of the online accounts: each contact with its account. */
    public List<Pair<Account, Jid>> getOnlineContacts() {
        List<Pair<Account, Jid>> contacts = new ArrayList<>();
        for (Account account : accounts) {
            if (account.state == Account.State.ONLINE) {
                // Reads the roster live from each ONLINE account's connection; CONNECTING and
                // FAILED accounts add nothing.
                for (RosterEntry entry : Roster.getInstanceFor(account.connection).getEntries()) {
                    contacts.add(Pair.create(account, Jid.of(entry.getJid())));
                }
            }
        }
        return contacts;
    }

    /**
     * Puts the contact on the account's roster and asks for its presence.
     *
     * @throws IllegalArgumentException when the text is not a JID of the form user@domain
     */
    public void addContact(Account account, String jid) {
        // Parsed before queuing, so a bad JID throws to the caller, while a failing roster request
        // only goes to the log.
        BareJid contact = entityBareJid(jid);
        worker.execute(() -> {
            try {
                Roster.getInstanceFor(account.connection).createItemAndRequestSubscription(contact, null, null);
            } catch (Exception e) {
                Log.w(TAG, "addContact " + jid, e);
            }
            changed();
        });
    }

    /**
     * Joins the room on its server's conference component under the nickname; a room that does
     * not exist yet is made.
     *
     * @throws IllegalArgumentException when the room is not a JID of the form room@domain or the
     *                                  nickname is empty
     */
    public void joinRoom(Account account, String roomJid, String nickname) {
        EntityBareJid room = entityBareJid(roomJid);
        Resourcepart nick;
        try {
            // Resourcepart rejects an empty nickname, and that error becomes
            // IllegalArgumentException here.
            nick = Resourcepart.from(nickname.trim());
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        worker.execute(() -> {
            try {
                MultiUserChat chat = MultiUserChatManager.getInstanceFor(account.connection).getMultiUserChat(room);
                // The conversation is made before joining, so it exists, without a room, even when
                // the join fails.
                Conversation conversation = getConversation(account, Jid.of(room));
                // The listener is attached before the join so no message arriving during the join
                // is missed; a sender whose nickname equals ours is stored as not incoming.
                chat.addMessageListener(message -> {
                    String from = message.getFrom().getResourceOrEmpty().toString();
                    receive(conversation, from, message.getBody(), !from.equals(nick.toString()));
                });
                // A handle comes back only when the join created the room; makeInstant then
                // accepts the default configuration for the new room.
                MultiUserChat.MucCreateConfigFormHandle created = chat.createOrJoin(nick);
                if (created != null) {
                    created.makeInstant();
                }
                // Set last, so isRoom turns true only after a successful join.
                conversation.room = chat;
            } catch (Exception e) {
                Log.w(TAG, "joinRoom " + roomJid, e);
            }
            changed();
        });
    }

    /** Sends the text; to a counterpart in ks-mode (AES256) it goes encrypted. */
    public void send(Conversation conversation, String text) {
        worker.execute(() -> {
            try {
                // Whether to encrypt is decided per counterpart when the task runs, not when send
                // is called.
                String body = AES256.on(conversation.counterpart, context) ? AES256.encrypt(text, context) : text;
                if (conversation.isRoom()) {
                    // The room echoes the message back, and the echo is kept as sent.
                    conversation.room.sendMessage(body);
                } else {
                    ChatManager.getInstanceFor(conversation.account.connection)
                            .chatWith((EntityBareJid) conversation.counterpart.asSmack()).send(body);
                    // Direct messages get no echo, so the sent text is stored here in plain form
                    // after a successful send; a failed send stores nothing.
                    conversation.messages.add(new Conversation.Message(conversation.account.jid.toEscapedString(), text, false));
                }
            } catch (Exception e) {
                Log.w(TAG, "send", e);
            }
            changed();
        });
    }

    /** The chat on the screen, which gets no notification for its messages; null for none. */
    public void setFront(Conversation conversation) {
        front = conversation;
    }

    private void receive(Conversation conversation, String from, String body, boolean incoming) {
        if (body == null) {
            return;
        }
        String text = body;
        try {
            // Only incoming messages are decrypted; on a decryption error the raw body is kept and
            // still shown.
            if (incoming && AES256.on(conversation.counterpart, context)) {
                text = AES256.decrypt(body, context);
            }
        } catch (Exception e) {
            Log.w(TAG, "not decrypted: " + e);
        }
        conversation.messages.add(new Conversation.Message(from, text, incoming));
        // Own messages and the chat on screen raise no notification; the bundle carries the keys
        // ConversationActivity reads to reopen this chat.
        if (incoming && conversation != front) {
            Bundle chat = new Bundle();
            chat.putString(ConversationActivity.EXTRA_ACCOUNT, conversation.account.jid.toEscapedString());
            chat.putString(ConversationActivity.EXTRA_JID, conversation.counterpart.toEscapedString());
            new NotificationUtil().publish(context, from + ": " + text, chat, ConversationActivity.class);
        }
        changed();
    }

    private static EntityBareJid entityBareJid(String jid) {
        try {
            // Needs both a local part and a domain, so "example.org" throws; any exception becomes
            // IllegalArgumentException.
            return JidCreate.entityBareFrom(jid.trim());
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private void fail(Account account, Exception e) {
        Log.w(TAG, account.jid + ": " + e);
        account.state = Account.State.FAILED;
        // Falls back on the exception's toString when it has no message, so the error set here is
        // not null.
        account.error = e.getMessage() != null ? e.getMessage() : e.toString();
        changed();
    }

    private void save() {
        JSONArray stored = new JSONArray();
        try {
            // The whole list is rewritten each time; apply() writes to disk in the background.
            for (Account account : accounts) {
                stored.put(new JSONObject().put("jid", account.jid.toEscapedString()).put("password", account.password));
            }
        } catch (JSONException e) {
            // A failing entry leaves the array with the entries before it, and that shorter array
            // is still written.
            Log.e(TAG, "save", e);
        }
        prefs.edit().putString(PREF_ACCOUNTS, stored.toString()).apply();
    }
}
