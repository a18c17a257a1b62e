package eu.pelnemex.conversations.utils;

public class EmojiWrapper {
    // returns the input unchanged
    public static CharSequence transform(CharSequence input) {
        // The same CharSequence object comes back, and no emoji spans are added.
        return input;
    }
}
