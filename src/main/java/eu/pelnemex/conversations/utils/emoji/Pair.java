package eu.pelnemex.conversations.utils.emoji;

/**
 * Holds a short name in s and its emoji in e; neither is checked for null.
 */
public class Pair {
    public String s;
    public String e;

    public Pair(String shortName, String emoji) {
        this.s = shortName;
        this.e = emoji;
    }
}
