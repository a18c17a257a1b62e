/*
 * Robolectric tests that drive each dialog of the kit through real clicks and text input. Each
 * test shows a dialog, fetches it with latest() after draining the main looper, acts on its views
 * or buttons, and compares the whole events list with the tags the callbacks should have appended.
 * The list is compared as a whole, so both the order and the number of callback calls are checked.
 * JUnit builds a new instance for every test, so events starts empty each time, and setUp gives
 * each test a fresh activity.
 */
package com.vs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogKitTest {

    private AppCompatActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() moves the activity through create, start and resume, so dialogs have a window to
        // attach to.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Idling the main looper first lets any posted show() work finish before the latest dialog is
     * read.
     */
    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The kit builds both platform and AppCompat alert dialogs, and they share no type with
     * getButton, so the cast is chosen by class. Idling afterwards runs whatever the click posted.
     */
    private static void press(Dialog dialog, int which) {
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first NumberPicker in the view tree, or null if there is
     * none.
     */
    private static View firstPicker(View view) {
        if (view instanceof NumberPicker) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, int id) {
        // Each tap comes 600 ms after the previous one on the system clock. The looper is idled
        // after the click so the tap's effects are visible to the next step.
        SystemClock.sleep(600);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numPadReturnsTheTypedNumber() {
        new DlgNumPad(activity, 0, e -> events.add("error")).ok(n -> events.add("num " + n)).show();
        Dialog dialog = latest();
        // Trace: 1, 2, comma, comma, 5, 7, backspace. The second comma adds nothing and backspace
        // removes the 7, which leaves 12.5.
        for (int id : new int[]{R.id.v1, R.id.v2, R.id.vComma, R.id.vComma, R.id.v5, R.id.v7, R.id.vBackspace}) {
            tap(dialog, id);
        }
        assertEquals("12.5", ((TextView) dialog.findViewById(R.id.vNum)).getText().toString());
        // OK reports the number to ok and closes the pad; the error callback is never reached.
        tap(dialog, R.id.vOk);
        assertEquals(List.of("num 12.5"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passEnterRefusesTooFewDigitsAndHidesThem() {
        // The setters return the dialog so the callbacks chain. _falseMinNumbers fires when there
        // are too few digits, and _true receives the accepted password.
        DlgPassEnter enter = new DlgPassEnter(activity).setMinNumbersInPassword(4).setShowPasswords(false)
                ._falseMinNumbers(() -> events.add("short"))._true(p -> events.add("pass " + p))
                .error(t -> events.add("error"));
        enter.show();
        AlertDialog dialog = (AlertDialog) latest();
        EditText edit = dialog.findViewById(R.id.vEditNew);
        // With setShowPasswords(false) the field masks its text.
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        edit.setText("123");
        // Three digits fall short of the minimum of four, so the dialog reports short and stays
        // open for another try.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        edit.setText("1234");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("short", "pass 1234"), events);
        assertFalse(dialog.isShowing());

        // With no callbacks set, an empty entry is still refused and the dialog does not close.
        new DlgPassEnter(activity).setMinNumbersInPassword(4).show();
        AlertDialog bare = (AlertDialog) latest();
        press(bare, DialogInterface.BUTTON_POSITIVE);
        assertTrue("too short with no callbacks set stays open", bare.isShowing());
    }

    @Test
    public void passNewAnswersOnMatchAndMismatch() {
        new DlgPassNew(activity).setMinNumbersInPassword(3).setShowPasswords(false)
                ._falseMinNumbers(() -> events.add("short"))._falseConfirm(() -> events.add("differ"))
                ._true(p -> events.add("new " + p)).error(t -> events.add("error")).show();
        AlertDialog dialog = (AlertDialog) latest();
        EditText first = dialog.findViewById(R.id.vEditNew);
        EditText second = dialog.findViewById(R.id.vEditConfirm);
        assertTrue(second.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Trace: 12 and 12 have fewer than three digits, giving short. 123 against 124 are long
        // enough but differ, giving differ. 123 twice is accepted, giving new 123.
        first.setText("12");
        second.setText("12");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        first.setText("123");
        second.setText("124");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        second.setText("123");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("short", "differ", "new 123"), events);

        new DlgPassNew(activity).setMinNumbersInPassword(3).show();
        AlertDialog bare = (AlertDialog) latest();
        press(bare, DialogInterface.BUTTON_POSITIVE);
        assertTrue("too short with no callbacks set stays open", bare.isShowing());
    }

    @Test
    public void passConfirmAnswersTrueOrFalse() {
        // 4321 is the expected password. A dialog given 0000 answers false, and a second dialog
        // given 4321 answers true.
        new DlgPassConfirm(activity, "4321", t -> events.add("error"))
                ._true(() -> events.add("true"))._false(() -> events.add("false")).show();
        AlertDialog dialog = (AlertDialog) latest();
        ((EditText) dialog.findViewById(R.id.vEdit)).setText("0000");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        new DlgPassConfirm(activity, "4321", t -> events.add("error"))
                ._true(() -> events.add("true"))._false(() -> events.add("false")).show();
        dialog = (AlertDialog) latest();
        ((EditText) dialog.findViewById(R.id.vEdit)).setText("4321");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("false", "true"), events);
    }

    @Test
    public void listYesNoAndEditReportTheChoice() {
        new DlgList(activity, e -> events.add("error")).addItems("a", "b", "c").ok(w -> events.add("item " + w))
                .bn3Name("third").bn3(() -> events.add("third")).show();
        androidx.appcompat.app.AlertDialog list = (androidx.appcompat.app.AlertDialog) latest();
        // Clicking the third item reports 2, because positions count from zero.
        shadowOf(list.getListView()).performItemClick(2);
        new DlgList(activity, e -> events.add("error")).addItems("a").bn3Name("third").bn3(() -> events.add("third")).show();
        // The neutral button carries the bn3 name and calls bn3.
        press(latest(), DialogInterface.BUTTON_NEUTRAL);

        new DlgYesNo(activity).ok(() -> events.add("yes")).no(() -> events.add("no")).show();
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        // An exception thrown from ok is passed to the error callback with its message instead of
        // escaping the click.
        new DlgYesNo(activity).ok(() -> { throw new Exception("boom"); }).error(t -> events.add("error " + t.getMessage())).show();
        press(latest(), DialogInterface.BUTTON_POSITIVE);

        // The edit field has no id, so the test takes the focused view in the dialog's window.
        Dlg.editShow(activity, "t", "label", "old", false, s -> events.add("edit " + s), e -> events.add("error"), null);
        AlertDialog edit = (AlertDialog) latest();
        EditText field = (EditText) edit.findViewById(android.R.id.content).getRootView().findFocus();
        field.setText("new");
        press(edit, DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("item 2", "third", "no", "error boom", "edit new"), events);
    }

    @Test
    public void monthYearPickerGivesAZeroBasedMonth() {
        // The month value 1 reaches the listener unchanged, so 2030/1 means the second month when
        // counted from zero.
        Dlg.monthYearPickerDialog().setListener((code, year, month) -> events.add(year + "/" + month))
                .show(activity.getSupportFragmentManager(), "picker");
        Dialog dialog = latest();
        // The pickers have no ids, so the test finds the first NumberPicker and takes its parent.
        // In that parent, child 0 is the month and child 1 is the year.
        LinearLayout pickers = (LinearLayout) firstPicker(dialog.getWindow().getDecorView()).getParent();
        ((NumberPicker) pickers.getChildAt(0)).setValue(1);
        ((NumberPicker) pickers.getChildAt(1)).setValue(2030);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("2030/1"), events);
    }

    @Test
    public void datePickerComesBackAfterRecreation() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Dlg.datePicker((view, code, year, month, day) -> events.add("date"))
                .show(controller.get().getSupportFragmentManager(), "date");
        // Recreation destroys and rebuilds the activity. The picker is a fragment, so the fragment
        // manager restores it and its dialog shows again.
        controller.recreate();
        assertTrue(latest().isShowing());
    }

    @Test
    public void errorDialogOffersEmailToTheDeveloper() {
        // Neither error overload may throw when the activity is null.
        Dlg.error(null, "ignored");
        Dlg.error(null, "ignored", () -> events.add("never"));
        Dlg.error(activity, new IllegalStateException("broken"), () -> events.add("closed"));
        AlertDialog dialog = (AlertDialog) latest();
        // The error dialog cannot be dismissed by back or by an outside touch; only its buttons
        // close it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button starts an email intent whose body contains the exception message.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("broken"));
    }

    @Test
    public void progressShowsItsTextAndCancels() {
        DlgProgress progress = Dlg.progress(activity, "Working");
        progress.show();
        assertTrue(progress.dialog.isShowing());
        assertEquals("Working", ((TextView) progress.getView().findViewById(R.id.progress_text_1)).getText().toString());
        progress.cancel();
        assertFalse(progress.dialog.isShowing());
        // Runs 1 ms of looper time so anything the cancel posted executes within the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }
}
