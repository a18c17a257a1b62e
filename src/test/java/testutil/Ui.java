/*
 * Test helpers that find and tap views by the text they show. They search every showing dialog,
 * newest first, then the activity. Each lookup first runs pending main-looper work so views the
 * last action posted exist. Matching goes depth-first through visible views only. A tap climbs
 * from the found view to the first ancestor with a click listener or a compound button, or to its
 * row in an AdapterView. later and waitFor move the looper's clock forward so delayed tasks come
 * due.
 */
package testutil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Drives screens and dialogs the way a user does: by the text they show.
 */
public final class Ui {

    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass, as between two deliberate taps, so debounced controls take the next one. */
    public static void later() {
        // This moves the looper's clock forward 1100 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The 20-second deadline is measured in wall time. Each round moves the looper forward 100
        // ms, then tests the condition.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            SystemClock.sleep(20);
        }
    }

    /** Roots to search, newest dialog first, then the activity. */
    public static List<View> roots(Activity activity) {
        idle();
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walking the list backwards puts the most recently shown dialogs first. Dismissed dialogs
        // are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        // A null activity searches only the dialogs.
        if (activity != null) roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    public static Dialog topDialog() {
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        // The whole shown text must equal the argument, not just contain it.
        return find(activity, shown -> text.contentEquals(shown));
    }

    /** The first text shown that contains the part, or null. */
    public static TextView findTextContaining(Activity activity, String part) {
        return find(activity, shown -> shown.toString().contains(part));
    }

    private static TextView find(Activity activity, Predicate<CharSequence> match) {
        for (View root : roots(activity)) {
            TextView found = find(root, match);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView find(View view, Predicate<CharSequence> match) {
        // A hidden or gone view is skipped with its whole subtree, so nothing inside a hidden
        // parent is ever found.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A matching TextView, Buttons included, is returned before any of its children are
        // checked.
        if (view instanceof TextView && match.test(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return findText(activity, text) != null;
    }

    /** Taps the view that shows the text: its clickable ancestor, or its row in a list. */
    public static void click(Activity activity, String text) {
        TextView target = findText(activity, text);
        assertNotNull("no view shows \"" + text + "\"", target);
        click(target);
    }

    public static void click(View target) {
        // The climb ends where the parent is not a View, at the top of the window, and then the
        // error below is thrown.
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A CompoundButton counts even with no listener, because performClick toggles it.
            if (v.hasOnClickListeners() || v instanceof android.widget.CompoundButton) {
                v.performClick();
                idle();
                return;
            }
            // The view's own listener is checked first, so a clickable control inside a row gets
            // the tap instead of the list.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The row's position and id are passed to performItemClick, which calls the list's
                // item-click listener.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + target);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The test fails when the id is not in the activity's view tree.
        assertNotNull(view);
        click(view);
    }

    /** Types digits on the app's PIN pad. */
    public static void pin(Activity activity, String digits) {
        // The array is indexed by digit value, from zero at 0 up to nine at 9.
        int[] keys = {ru.vs.vslib.R.id.pass_tv_zero, ru.vs.vslib.R.id.pass_tv_one, ru.vs.vslib.R.id.pass_tv_two,
                ru.vs.vslib.R.id.pass_tv_three, ru.vs.vslib.R.id.pass_tv_four, ru.vs.vslib.R.id.pass_tv_five,
                ru.vs.vslib.R.id.pass_tv_six, ru.vs.vslib.R.id.pass_tv_seven, ru.vs.vslib.R.id.pass_tv_eight,
                ru.vs.vslib.R.id.pass_tv_nine};
        // Each character minus '0' picks its key, so '7' gives 7 and taps the seven key. A
        // character that is not a digit gives an index outside 0 to 9 and throws.
        for (char digit : digits.toCharArray()) click(activity.findViewById(keys[digit - '0']));
        // Time is moved forward once, after the last digit, not between digits.
        later();
    }
}
