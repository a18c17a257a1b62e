/*
 * Tests account handling in ManageAccountActivity against a local XMPP server, which is started
 * once for the whole class with two users. add() types a JID and password into the same activity
 * and clicks add. The account list shows lines of the form "jid: online" or "jid: failed, error".
 * After each test every account is removed from the application's backend, and the test waits
 * until its connection is closed, so no test sees another's accounts. The last test checks
 * AES256.on, which compares a JID against the counterpart stored in the preferences.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testutil.Ui.click;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.vs.xmppmessenger.AES256;
import com.vs.xmppmessenger.MyApplication;
import com.vs.xmppmessenger.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import eu.pelnemex.conversations.xmpp.Account;
import eu.pelnemex.conversations.xmpp.Jid;
import eu.pelnemex.conversations.xmpp.XmppBackend;
import testutil.Prosody;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountTest {

    @BeforeClass
    public static void server() throws Exception {
        Prosody.start("alice", "bob");
    }

    @After
    public void disconnect() {
        XmppBackend backend = ((MyApplication) ApplicationProvider.getApplicationContext()).backend;
        for (Account account : backend.getAccounts()) {
            backend.removeAccount(account);
            // Waits for each account in turn; the for-each variable is effectively final, so the
            // lambda can capture it.
            Ui.waitFor(() -> !eu.pelnemex.conversations.xmpp.Connections.connected(account));
        }
    }

    /**
     * Returns the controller's single activity, so repeated calls add to the same screen and the
     * same backend list.
     */
    private static ManageAccountActivity add(ActivityController<ManageAccountActivity> controller, String jid, String password) {
        ManageAccountActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.account_jid)).setText(jid);
        ((EditText) activity.findViewById(R.id.account_password)).setText(password);
        click(activity, R.id.account_add);
        return activity;
    }

    @Test
    public void rightPasswordGoesOnlineAndWrongOneShowsTheFailure() {
        ActivityController<ManageAccountActivity> controller = Robolectric.buildActivity(ManageAccountActivity.class).setup();
        ManageAccountActivity activity = add(controller, "alice@localhost", Prosody.PASSWORD);
        Ui.waitFor(() -> Ui.shows(activity, "alice@localhost: online"));
        add(controller, "bob@localhost", "wrong");
        // get(1) relies on the list keeping the order in which accounts were added, with alice
        // first.
        Account bob = activity.xmppBackend.getAccounts().get(1);
        Ui.waitFor(() -> bob.getState() == Account.State.FAILED);
        // The server rejects the wrong password with a not-authorized error, and that text appears
        // in the account's status line.
        assertTrue(bob.getError().contains("not-authorized"));
        assertTrue(Ui.shows(activity, "bob@localhost: failed, " + bob.getError()));
    }

    @Test
    public void aJidThatDoesNotParseIsRefused() {
        ActivityController<ManageAccountActivity> controller = Robolectric.buildActivity(ManageAccountActivity.class).setup();
        ManageAccountActivity activity = add(controller, "not a jid", "x");
        // A string that does not parse as a JID puts an error on the field instead of adding an
        // account.
        assertNotNull(((EditText) activity.findViewById(R.id.account_jid)).getError());
        // An empty local part is refused too: the list stays empty and nothing is stored, though
        // the "[]" default also passes if the key was never written.
        add(controller, "@localhost", "x");
        assertEquals(0, activity.<android.widget.ListView>findViewById(R.id.account_list).getCount());
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(activity).getString("xmpp_accounts", "[]"));
    }

    @Test
    public void removedAccountDisconnectsAndStaysRemovedAfterARestart() {
        ActivityController<ManageAccountActivity> controller = Robolectric.buildActivity(ManageAccountActivity.class).setup();
        ManageAccountActivity activity = add(controller, "alice@localhost", Prosody.PASSWORD);
        Ui.waitFor(() -> Ui.shows(activity, "alice@localhost: online"));
        Account alice = activity.xmppBackend.getAccounts().get(0);
        click(activity, "Remove");
        assertFalse(Ui.shows(activity, "alice@localhost: online"));
        Ui.waitFor(() -> !eu.pelnemex.conversations.xmpp.Connections.connected(alice));

        // Tears the screen down fully, so the next one must rebuild its state from storage.
        controller.pause().stop().destroy();
        ManageAccountActivity again = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        // A fresh XmppBackend reads the stored accounts, so zero here means the removal was saved
        // and not just dropped from memory.
        assertEquals(0, new XmppBackend(again).getAccounts().size());
    }

    @Test
    public void aStoredAccountComesBackAndConnects() {
        Context context = ApplicationProvider.getApplicationContext();
        // The stored form is a JSON array of objects with jid and password fields.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("xmpp_accounts", "[{\"jid\":\"bob@localhost\",\"password\":\"secret\"}]").commit();
        ((MyApplication) context).backend = new XmppBackend(context);
        ManageAccountActivity activity = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        Ui.waitFor(() -> Ui.shows(activity, "bob@localhost: online"));
    }

    @Test
    public void aes256ComparesTheBareEscapedJid() {
        Context context = ApplicationProvider.getApplicationContext();
        Jid full = Jid.of("bob\\40home@localhost/phone");
        // asBareJid drops the resource and keeps the escaped local part exactly as written.
        assertEquals("bob\\40home@localhost", full.asBareJid().toEscapedString());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("ks_mode_on", true).putString("ks_mode_counterpart_jid", "bob\\40home@localhost").commit();
        // The full JID with a resource still matches, because the bare escaped form is what gets
        // compared with the stored counterpart.
        assertTrue(AES256.on(full, context));
        assertFalse(AES256.on(Jid.of("carol@localhost/phone"), context));
        // A null JID gives false rather than throwing.
        assertFalse(AES256.on(null, context));
    }
}
