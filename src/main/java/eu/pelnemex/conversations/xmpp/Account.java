package eu.pelnemex.conversations.xmpp;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * One XMPP account of the app and the state of its connection.
 */
public class Account {

    public enum State {CONNECTING, ONLINE, FAILED}

    public final Jid jid;
    final String password;
    volatile State state = State.CONNECTING;
    volatile String error;
    volatile XMPPTCPConnection connection;

    Account(Jid jid, String password) {
        this.jid = jid;
        this.password = password;
    }

    public State getState() {
        return state;
    }

    /** Why the last connection failed, or null. */
    public String getError() {
        return error;
    }
}
