/*
 * Lists the backend's accounts, one line each describing its connection state, and rebuilds that
 * list on every backend change. The add form hands a JID and password to the backend, which stores
 * and connects the account, and each row's remove button drops its own account.
 */
package eu.pelnemex.conversations.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vs.xmppmessenger.R;

import java.util.ArrayList;

import eu.pelnemex.conversations.xmpp.Account;

/**
 * The accounts: each with the state of its connection, a form to add one and a button to remove
 * one.
 */
public class ManageAccountActivity extends XmppActivity {

    private ArrayAdapter<Account> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_accounts);
        setTitle(R.string.action_accounts);
        adapter = new ArrayAdapter<Account>(this, R.layout.row_account, R.id.account_text, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Account account = getItem(position);
                ((TextView) row.findViewById(R.id.account_text)).setText(describe(account));
                // The listener is set on every getView call because a recycled row would otherwise
                // keep the account of an earlier position.
                row.findViewById(R.id.account_remove).setOnClickListener(v -> xmppBackend.removeAccount(account));
                return row;
            }
        };
        ((ListView) findViewById(R.id.account_list)).setAdapter(adapter);
        findViewById(R.id.account_add).setOnClickListener(v -> addAccount());
    }

    private String describe(Account account) {
        switch (account.getState()) {
            case ONLINE:
                return getString(R.string.account_online, account.jid);
            case FAILED:
                return getString(R.string.account_failed, account.jid, account.getError());
            // CONNECTING, the state a new account starts in, lands here.
            default:
                return getString(R.string.account_connecting, account.jid);
        }
    }

    private void addAccount() {
        EditText jid = findViewById(R.id.account_jid);
        EditText password = findViewById(R.id.account_password);
        try {
            // Only the JID is checked here, as user@domain; the connection runs later, so a wrong
            // password shows up as a FAILED row, not as a form error.
            xmppBackend.addAccount(jid.getText().toString(), password.getText().toString());
            // The fields clear only after the backend has accepted the JID; on a bad JID both keep
            // their text.
            jid.setText("");
            password.setText("");
        } catch (IllegalArgumentException e) {
            jid.setError(getString(R.string.invalid_jid));
        }
    }

    @Override
    protected void refreshUiReal() {
        adapter.clear();
        adapter.addAll(xmppBackend.getAccounts());
    }

    @Override
    protected void onBackendConnected() {
        refreshUiReal();
    }
}
