package eu.pelnemex.conversations.xmpp;

/** What the server side of an account's connection looks like, for tests. */
public final class Connections {

    private Connections() {
    }

    public static boolean connected(Account account) {
        return account.connection != null && account.connection.isConnected();
    }
}
