/*
 * Wraps a jxmpp Jid so the app parses, compares and prints addresses in one place. equals and
 * hashCode follow the wrapped Jid, which lets instances serve as keys and be compared inside
 * Pairs.
 */
package eu.pelnemex.conversations.xmpp;

import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * An XMPP address, over the jxmpp Jid that Smack uses.
 */
public final class Jid {

    private final org.jxmpp.jid.Jid jid;

    private Jid(org.jxmpp.jid.Jid jid) {
        this.jid = jid;
    }

    /**
     * @throws IllegalArgumentException when the text is not a JID
     */
    public static Jid of(CharSequence text) {
        try {
            // Leading and trailing spaces are trimmed before parsing.
            return new Jid(JidCreate.from(text.toString().trim()));
        } catch (XmppStringprepException e) {
            // The checked stringprep exception becomes an unchecked one, which the form screens
            // catch to show an invalid-JID error.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static Jid of(org.jxmpp.jid.Jid jid) {
        return new Jid(jid);
    }

    public Jid asBareJid() {
        return new Jid(jid.asBareJid());
    }

    public String toEscapedString() {
        return jid.toString();
    }

    public org.jxmpp.jid.Jid asSmack() {
        return jid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Jid && jid.equals(((Jid) other).jid);
    }

    @Override
    public int hashCode() {
        return jid.hashCode();
    }

    @Override
    public String toString() {
        return jid.toString();
    }
}
