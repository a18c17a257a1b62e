/*
 * Holds one chat's message list, filled on the backend's threads and read by the screens; the chat
 * counts as a room once a join has set room.
 */
package eu.pelnemex.conversations.xmpp;

import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A chat of this run with one contact, or a conference room, as seen from one account.
 */
public class Conversation {

    public final Account account;
    public final Jid counterpart;
    volatile MultiUserChat room;
    /**
     * A copy-on-write list, so the UI can iterate over it while other threads append.
     */
    public final List<Message> messages = new CopyOnWriteArrayList<>();

    Conversation(Account account, Jid counterpart) {
        this.account = account;
        this.counterpart = counterpart;
    }

    public boolean isRoom() {
        return room != null;
    }

    public static class Message {
        public final String from;
        public final String text;
        /**
         * False for the account's own messages, including a room's echo of them.
         */
        public final boolean incoming;

        Message(String from, String text, boolean incoming) {
            this.from = from;
            this.text = text;
            this.incoming = incoming;
        }
    }
}
