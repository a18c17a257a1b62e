/*
 * Turns emoticon text into inline emoji images by attaching ImageSpans to text. Each Emoji holds
 * three kinds of pattern: ASCII emoticons, Unicode characters, and upper-case names wrapped in the
 * delimiter pairs from getStartEndSymbols. It also holds a default drawable and a second drawable
 * chosen when size24 is true. The static span methods scan the text entry by entry in the order of
 * the array they are given, and a list of claimed ranges, shared within one call, stops later
 * patterns from spanning text an earlier pattern already covers. The three span methods differ
 * only in whether old spans are kept, cleared in place, or cleared on a copy that is then written
 * back into an EditText, while replaceSelection inserts a single emoji at the cursor.
 */
package eu.pelnemex.conversations.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;

import com.vs.xmppmessenger.R;

import eu.pelnemex.conversations.utils.emoji.Pair;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Emoji {
    private static final String TAG = Emoji.class.getSimpleName();
    /**
     * Text typed exactly at either edge of an emoji span is not absorbed into it, so typing next
     * to an emoji stays plain text.
     */
    private static final int spanFlag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    /**
     * ASCII emoticons, matched literally and case-sensitively; the first entry is what
     * replaceSelection inserts for any value other than "0".
     */
    public String[] str;
    /**
     * Names match only when wrapped in a delimiter pair, for example :WINK:, [WINK] or *WINK*, and
     * only in the case written here. Null when the two-argument constructor was used.
     */
    public String[] send_name;
    /**
     * Unicode emoji strings; the first is what replaceSelection inserts for "0". Null when the
     * two-argument constructor was used.
     */
    public String[] send_unicode;
    /**
     * Drawable used when size24 is false, and always by replaceSelection.
     */
    public int res;
    /**
     * Drawable used when size24 is true; stays 0 if the two-argument constructor was used.
     */
    public int res_24;

    /**
     * Leaves send_name, send_unicode and res_24 unset. The static span methods iterate
     * send_unicode and send_name, so an Emoji built this way cannot be passed to them.
     */
    public Emoji(String[] asciiEmoticons, int resId) {
        this.str = asciiEmoticons;
        this.res = resId;
    }

    public Emoji(String[] names, String[] unicodes, int resId, int resId24, String[] asciiEmoticons) {
        this.send_name = names;
        this.send_unicode = unicodes;
        this.res = resId;
        this.res_24 = resId24;
        this.str = asciiEmoticons;
    }

    /**
     * A new array is built on each call, and each pair is combined with every name in send_name,
     * so every name is searched three times.
     */
    public static Pair[] getStartEndSymbols() {
        return new Pair[]{
                new Pair(":", ":"),
                new Pair("[", "]"),
                new Pair("*", "*")};
    }

    /**
     * Same as the four-argument form with size24 false, so the default drawable res is used; a
     * null body does nothing.
     */
    static public void setImageSpanForEmojis(Context context, Editable body, Emoji[] emojis) {
        Log.d(TAG, "setImageSpanForEmojis: body: " + body);
        if (body == null) {
            return;
        }
        setImageSpanForEmojis(context, body, emojis, false);
    }

    /**
     * For each emoji in array order, finds every occurrence of its ASCII patterns, then its
     * Unicode patterns, then its delimited names, and spans each unclaimed match with res or
     * res_24. Spans already on body are neither removed nor consulted, so a second call puts
     * another span over each match; setImageSpanForEmojisAfterClearingSpans removes old spans
     * first.
     */
    static public void setImageSpanForEmojis(Context context, Editable body, Emoji[] emojis, boolean size24) {
        Log.d(TAG, "setImageSpanForEmojis: body: " + body);
        if (body == null) {
            return;
        }
        // Only full containment counts as claimed. With (0,3) claimed, a match at (2,5) is still
        // spanned and overlaps it, so the order of the emojis array decides the outcome.
        class PairUtil {
            public boolean insideOnePairOfAList(int start, int end, List<PositionPair> positionList) {
                for (PositionPair pair : positionList) {
                    if (pair.insideThis(start, end)) {
                        return true;
                    }
                }
                return false;
            }
        }
        PairUtil u = new PairUtil();
        List<PositionPair> insideList = new ArrayList<PositionPair>();
        // Array order matters. On the text ":-))", if ":-)" runs first it claims (0,3), and ":-))"
        // still gets (0,4) because (0,4) is not inside (0,3), so two spans stack. Running the
        // longer pattern first makes the shorter one fall inside (0,4), and it is skipped.
        for (Emoji e : emojis) {
            //ascii
            for (String s : e.str) {
                // The search resumes at the end of each hit, so "XDXD" gives non-overlapping hits
                // at 0 and 2. Each pattern must be non-empty, because indexOf of an empty string
                // returns the start index and x would never advance. Setting spans does not change
                // the characters, so offsets from the rebuilt toString stay valid.
                for (int x = body.toString().indexOf(s); x > -1; x = body.toString().indexOf(s, x + s.length())) {
                    // A range gets a span only if no earlier match contains it, and it is then
                    // recorded, so the first pattern to reach a range wins it.
                    if (!u.insideOnePairOfAList(x, x + s.length(), insideList)) {
                        body.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + s.length(), spanFlag);
                        insideList.add(new PositionPair(x, x + s.length()));
                    }
                }
            }
            //unicode
            for (String s : e.send_unicode) {
                for (int x = body.toString().indexOf(s); x > -1; x = body.toString().indexOf(s, x + s.length())) {

                    if (!u.insideOnePairOfAList(x, x + s.length(), insideList)) {
                        body.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + s.length(), spanFlag);
                        insideList.add(new PositionPair(x, x + s.length()));
                    }
                }
            }
            //names
            for (Pair p : getStartEndSymbols()) {
                for (String s : e.send_name) {
                    // Builds a string such as "[IN LOVE]" from the pair and the name; names may
                    // contain spaces and are matched exactly as written.
                    String full = p.s + s + p.e;
                    for (int x = body.toString().indexOf(full); x > -1; x = body.toString().indexOf(full, x + full.length())) {

                        if (!u.insideOnePairOfAList(x, x + full.length(), insideList)) {
                            body.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + full.length(), spanFlag);
                            insideList.add(new PositionPair(x, x + full.length()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as setImageSpanForEmojis, but every span on body is removed first, so repeated
     * calls leave one span per match.
     */
    static public void setImageSpanForEmojisAfterClearingSpans(Context context, Editable body, Emoji[] emojis, boolean size24) {
        Log.d(TAG, "setImageSpanForEmojis: body: " + body);
        if (body == null) {
            return;
        }
        // Removes all spans, not only ImageSpans. This is needed because the claimed-range list
        // knows only this call's spans, so old spans would otherwise stay under the new ones.
        body.clearSpans();
        class PairUtil {
            public boolean insideOnePairOfAList(int start, int end, List<PositionPair> positionList) {
                for (PositionPair pair : positionList) {
                    if (pair.insideThis(start, end)) {
                        return true;
                    }
                }
                return false;
            }
        }
        PairUtil u = new PairUtil();
        List<PositionPair> insideList = new ArrayList<>();
        for (Emoji e : emojis) {
            //ascii
            for (String s : e.str) {
                for (int x = body.toString().indexOf(s); x > -1; x = body.toString().indexOf(s, x + s.length())) {
                    if (!u.insideOnePairOfAList(x, x + s.length(), insideList)) {
                        body.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + s.length(), spanFlag);
                        insideList.add(new PositionPair(x, x + s.length()));
                    }
                }
            }
            //unicode
            for (String s : e.send_unicode) {
                for (int x = body.toString().indexOf(s); x > -1; x = body.toString().indexOf(s, x + s.length())) {

                    if (!u.insideOnePairOfAList(x, x + s.length(), insideList)) {
                        body.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + s.length(), spanFlag);
                        insideList.add(new PositionPair(x, x + s.length()));
                    }
                }
            }
            //names
            for (Pair p : getStartEndSymbols()) {
                for (String s : e.send_name) {
                    String full = p.s + s + p.e;

                    for (int x = body.toString().indexOf(full); x > -1; x = body.toString().indexOf(full, x + full.length())) {

                        if (!u.insideOnePairOfAList(x, x + full.length(), insideList)) {
                            body.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + full.length(), spanFlag);
                            insideList.add(new PositionPair(x, x + full.length()));
                        }
                    }
                }
            }
        }
    }


    /**
     * Replaces the selection, or inserts at the cursor when it is empty. When whichSequenceToUse
     * is "0" the first Unicode string is used, and any other value uses the first ASCII emoticon.
     * The inserted text is spanned with res whatever size is wanted.
     */
    public void replaceSelection(Context context, EditText editText, String whichSequenceToUse) {
        // getSelectionStart and getSelectionEnd return -1 when there is no selection, hence the
        // clamp to 0. The start can be greater than the end after a backward selection, which is
        // why min and max are used below.
        int selectionStart = Math.max(editText.getSelectionStart(), 0);
        int selectionEnd = Math.max(editText.getSelectionEnd(), 0);
        String out;
        if (whichSequenceToUse.equals("0")) {
            out = this.send_unicode[0];
        } else {
            out = this.str[0];
        }
        editText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), out, 0, out.length());
        // The span starts at the lower selection bound, where the inserted text now begins, and
        // covers exactly out.length() characters. For example, selecting 2..5 and inserting ":)"
        // spans 2..4.
        editText.getText().setSpan(new ImageSpan(context, this.res), Math.min(selectionStart, selectionEnd), Math.min(selectionStart, selectionEnd) + out.length(), spanFlag);
    }

    /**
     * Rebuilds the emoji spans on a copy of the EditText's text and then writes the copy back with
     * setText. All spans on the copy are cleared first, so any other spans the text carried are
     * dropped too.
     */
    static public void setImageSpanForEmojisInEditText(Context context, EditText editText, Emoji[] emojis, boolean size24) {
        Log.d(TAG, "setImageSpanForEmojis:");

        // setSelection at the end restores the cursor to this offset. Spanning does not change the
        // text length, so the offset is still in range.
        int selectionEnd = Math.max(editText.getSelectionEnd(), 0);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editText.getText());
        spannableStringBuilder.clearSpans();
        class PairUtil {
            public boolean insideOnePairOfAList(int start, int end, List<PositionPair> positionList) {
                for (PositionPair pair : positionList) {
                    if (pair.insideThis(start, end)) {
                        return true;
                    }
                }
                return false;
            }
        }
        PairUtil u = new PairUtil();
        List<PositionPair> insideList = new ArrayList<>();

        for (Emoji e : emojis) {
            //ascii
            for (String s : e.str) {
                for (int x = spannableStringBuilder.toString().indexOf(s); x > -1; x = spannableStringBuilder.toString().indexOf(s, x + s.length())) {

                    if (!u.insideOnePairOfAList(x, x + s.length(), insideList)) {
                        spannableStringBuilder.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + s.length(), spanFlag);
                        insideList.add(new PositionPair(x, x + s.length()));
                    }
                }
            }
            //unicode
            for (String s : e.send_unicode) {
                for (int x = spannableStringBuilder.toString().indexOf(s); x > -1; x = spannableStringBuilder.toString().indexOf(s, x + s.length())) {

                    if (!u.insideOnePairOfAList(x, x + s.length(), insideList)) {
                        spannableStringBuilder.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + s.length(), spanFlag);
                        insideList.add(new PositionPair(x, x + s.length()));
                    }
                }
            }
            //names
            for (Pair p : getStartEndSymbols()) {
                for (String s : e.send_name) {
                    String full = p.s + s + p.e;

                    for (int x = spannableStringBuilder.toString().indexOf(full); x > -1; x = spannableStringBuilder.toString().indexOf(full, x + full.length())) {

                        if (!u.insideOnePairOfAList(x, x + full.length(), insideList)) {
                            spannableStringBuilder.setSpan(new ImageSpan(context, size24 ? e.res_24 : e.res), x, x + full.length(), spanFlag);
                            insideList.add(new PositionPair(x, x + full.length()));
                        }
                    }
                }
            }


        }
        // The copy holds the same characters as the original text, so the offsets found on it
        // match the text now shown.
        editText.setText(spannableStringBuilder);
        editText.setSelection(selectionEnd);
    }


    /**
     * Orders entries so that an emoticon runs before any shorter emoticon it contains. For
     * example, laughing ":-))" (11) and kissing ":-)*" (10) come before smiling ":-)" (8), and cry
     * ":((" (3) comes before frowning ":(" (7). Entries 4 and 14 are not included, so their
     * patterns are never matched through this list.
     */
    static public Emoji[] getEmojis_sortedForReplace() {
        Emoji[] em = getEmojis_All();
        return new Emoji[]{em[0], /*innocent*/
                em[1], /*pouting*/
                em[2], /*sunglasses*/
                em[3], /*cry*/
                em[5], /*imp*/
                em[6], /*flushed*/
                em[7], /*frowning*/
                em[12],  /*joy*/
                em[9], /*in love*/
                em[10], /*kissing heart*/
                em[11], /*laughing*/
                em[8], /*smiling*/
                em[13], /*zipper*/
                em[15], /*thinking*/
                em[16], /*fearful*/
                em[17], /*sleeping*/
                em[18], /*smirking*/
                em[19], /*astonished*/
                em[20], /*tongue*/
                em[21], /*triumph*/
                em[22] /*wink */
        };
    }


    /**
     * Holds the same 21 entries as getEmojis_sortedForReplace in display order. This order does
     * not follow the containment rule above, since smiling (8) comes first.
     */
    static public Emoji[] getEmojis_forKeyboard() {
        Emoji[] em = getEmojis_All();
        return new Emoji[]{em[8], /*smiling*/
                em[11], /*laughing*/
                em[12], /*joy*/
                em[22], /*wink */
                em[9], /*in love*/
                em[10], /*kissing heart*/
                em[6], /*flushed*/
                em[0], /*innocent*/
                em[15], /*thinking*/
                em[2], /*sunglasses*/
                em[20], /*tongue*/
                em[18], /*smirking*/
                em[13], /*zipper*/
                em[19], /*astonished*/
                em[17], /*sleeping*/
                em[21], /*triumph*/
                em[7], /*frowning*/
                em[3], /*cry*/
                em[16], /*fearful*/
                em[1], /*pouting*/
                em[5] /*imp*/
        };
    }


    /**
     * Builds fresh Emoji objects on each call. The two lists above pick entries by index, so
     * inserting, removing or moving an entry here changes what they return. Each entry gives its
     * names, Unicode strings, default drawable, size24 drawable, then ASCII emoticons.
     */
    static private Emoji[] getEmojis_All() {
        return new Emoji[]{
                new Emoji(new String[]{"INNOCENT", "ANGEL"}, new String[]{"👼", "😇"}, R.drawable.emoji_ios2_innocent, R.drawable.emoji_ios_innocent_24,
                        new String[]{"O:-)", "0:)", "0=)", "0-)<", "^j^", "O:)", "(a)", "0;)", "O-)"}),
                new Emoji(new String[]{"RAGE", "ANGRY", "POUTING"}, new String[]{"😠", "😡", "😒"}, R.drawable.emoji_ios2_pouting, R.drawable.emoji_ios_pouting_24,
                        new String[]{"X-(", ">:(", "X(", ":-@", ":@", ">:-(", "-_-+", ":-t", ">-(", "D<", ":-||"}),
                new Emoji(new String[]{"COOL", "SUNGLASSES"}, new String[]{"😎"}, R.drawable.emoji_ios2_sunglasses, R.drawable.emoji_ios_sunglasses_24,
                        new String[]{"B-)", "B)"}),
                new Emoji(new String[]{"CRY", "WEARY", "SOB"}, new String[]{"😢"}, R.drawable.emoji_ios2_cry, R.drawable.emoji_ios_cry_24,
                        new String[]{":((", ":'(", ":_(", ";_;", ":\"-(", "='(", ":*("}),
                new Emoji(new String[]{"NERD", "DULL"}, new String[]{"🤓"}, R.drawable.emoji_ios2_nerd, R.drawable.emoji_ios_nerd_24,
                        new String[]{"8-|", ":^)"}),
                new Emoji(new String[]{"DEVIL", "IMP"}, new String[]{"👿","😈"}, R.drawable.emoji_ios2_imp, R.drawable.emoji_ios_imp_24,
                        new String[]{"}:>", "}:->"}),
                new Emoji(new String[]{"BLUSH", "FLUSHED", "EMBARRASSED", "SHAME"}, new String[]{"😳"}, R.drawable.emoji_ios2_flushed, R.drawable.emoji_ios_flushed_24,
                        new String[]{":$"}),
                new Emoji(new String[]{"FROWNING", "ANGUISHED", "SAD"}, new String[]{"😦", "😧"}, R.drawable.emoji_ios2_frowning, R.drawable.emoji_ios_frowning_24,
                        new String[]{":-(", ":(", "=(", "=["}),

                new Emoji(new String[]{"GRINNING"}, new String[]{"😊", "☺"}, R.drawable.emoji_ios2_smiling, R.drawable.emoji_ios_smiling_24,
                        new String[]{":-)", ":)", "=]"}),


                new Emoji(new String[]{"IN LOVE"}, new String[]{"😍"}, R.drawable.emoji_ios2_in_love, R.drawable.emoji_ios_in_love_24,
                        new String[]{"<3", ":]"}),
                new Emoji(new String[]{"KISS", "KISSING_HEART"}, new String[]{"😗", "😘", "😙", "😚"}, R.drawable.emoji_ios2_kissing_heart, R.drawable.emoji_ios_kissing_heart_24,
                        new String[]{":-*", ":*", ":-)*"}),
                new Emoji(new String[]{"LAUGHING"}, new String[]{"😀","😁", "😃","😄", "😆"}, R.drawable.emoji_ios2_laughing, R.drawable.emoji_ios_laughing_24,
                        new String[]{":-))", ":))", "(lol)", "XD", ":'D", "=^D", "=D","X-D"}),
                new Emoji(new String[]{"LAUGHING WITH TEARS"}, new String[]{"😂", "😅"}, R.drawable.emoji_ios2_joy, R.drawable.emoji_ios_joy_24,
                        new String[]{":'))"}),
                new Emoji(new String[]{"MUTE", "SECRET", "ZIPPER", "ZIP"}, new String[]{"😶","😷"}, R.drawable.emoji_ios2_zipper, R.drawable.emoji_ios_zipper_24,
                        new String[]{":-x", ":x"}),

                new Emoji(new String[]{"NAUSEATED", "VOMITING"}, new String[]{"🤢","🤮"}, R.drawable.emoji_ios2_nauseated, R.drawable.emoji_ios_nauseated_24,
                        new String[]{":-!", ":!"}),
                new Emoji(new String[]{"PENSIVE", "THINKING"}, new String[]{"😔"}, R.drawable.emoji_ios2_thinking, R.drawable.emoji_ios_thinking_24,
                        new String[]{":-?", "*-)"}),
                new Emoji(new String[]{"SCARED", "FEARFUL"}, new String[]{"😨"}, R.drawable.emoji_ios2_fearful, R.drawable.emoji_ios_fearful_24,
                        new String[]{":-O", ":O"}),
                new Emoji(new String[]{"SLEEPING"}, new String[]{"😴"}, R.drawable.emoji_ios2_sleeping, R.drawable.emoji_ios_sleeping_24,
                        new String[]{"|-)", "#)", "l-)", "|-I"}),
                new Emoji(new String[]{"SMIRKING", "SARCASM", "SKEPTICAL"}, new String[]{"😏"}, R.drawable.emoji_ios2_smirking, R.drawable.emoji_ios_smirking_24,
                        new String[]{":-\\", ":-/"}),
                new Emoji(new String[]{"SURPRISED", "ASTONISHED"}, new String[]{"😮"}, R.drawable.emoji_ios2_astonished, R.drawable.emoji_ios_astonished_24,
                        new String[]{":o", "{:o", "=0", "O_O"}),

                new Emoji(new String[]{"TONGUE"}, new String[]{"😛","😜","😝"}, R.drawable.emoji_ios2_tongue, R.drawable.emoji_ios_tongue_24,
                        new String[]{":-P", ":-p",":p", ":P"}),
                new Emoji(new String[]{"TRIUMPH"}, new String[]{"😤"}, R.drawable.emoji_ios2_triumph, R.drawable.emoji_ios_triumph_24,
                        new String[]{":triumph:"}),
                new Emoji(new String[]{"WINK"}, new String[]{"😉"}, R.drawable.emoji_ios2_wink, R.drawable.emoji_ios_wink_24,
                        new String[]{";-)", ";)"}),


        };

    }

}
