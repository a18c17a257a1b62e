package eu.pelnemex.conversations.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one XMPP backend: the accounts, kept in the preferences, and a Smack connection per
 * account to the server of its JID's domain. Screens listen for changes.
 */
public class XmppBackend {

    private static final String TAG = XmppBackend.class.getSimpleName();
    private static final String PREF_ACCOUNTS = "xmpp_accounts";

    private final SharedPreferences prefs;
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public XmppBackend(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            JSONArray stored = new JSONArray(prefs.getString(PREF_ACCOUNTS, "[]"));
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
        EntityBareJid bare;
        try {
            bare = JidCreate.entityBareFrom(jid.trim());
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        Account account = new Account(Jid.of(bare), password);
        connect(account);
        save();
        return account;
    }

    public void removeAccount(Account account) {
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
                EntityBareJid jid = (EntityBareJid) account.jid.asSmack();
                XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                        .setXmppDomain(jid.asDomainBareJid())
                        .setHost(jid.getDomain().toString())
                        .setUsernameAndPassword(jid.getLocalpart(), account.password)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                        .build());
                account.connection = connection;
                connection.addConnectionListener(new ConnectionListener() {
                    @Override
                    public void connectionClosedOnError(Exception e) {
                        fail(account, e);
                    }
                });
                connection.connect().login();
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

    private void fail(Account account, Exception e) {
        Log.w(TAG, account.jid + ": " + e);
        account.state = Account.State.FAILED;
        account.error = e.getMessage() != null ? e.getMessage() : e.toString();
        changed();
    }

    private void save() {
        JSONArray stored = new JSONArray();
        try {
            for (Account account : accounts) {
                stored.put(new JSONObject().put("jid", account.jid.toEscapedString()).put("password", account.password));
            }
        } catch (JSONException e) {
            Log.e(TAG, "save", e);
        }
        prefs.edit().putString(PREF_ACCOUNTS, stored.toString()).apply();
    }
}
