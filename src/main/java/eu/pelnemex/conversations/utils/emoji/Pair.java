package eu.pelnemex.conversations.utils.emoji;

/**
 * Holds the symbol that opens an emoji name in s and the one that closes it in e; neither is
 * checked for null.
 */
public class Pair {
    public String s;
    public String e;

    public Pair(String start, String end) {
        this.s = start;
        this.e = end;
    }
}
