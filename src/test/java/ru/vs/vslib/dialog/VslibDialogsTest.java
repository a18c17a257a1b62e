/*
 * Runs two vslib dialogs on a plain AppCompatActivity under Robolectric and works them through
 * their real views and buttons. The new-password dialog is fed three pairs of entries, and each
 * pair must reach exactly one of its callbacks. The error dialog's negative button must start an
 * email intent that carries the message.
 */
package ru.vs.vslib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.vs.vslib.R;

@RunWith(RobolectricTestRunner.class)
public class VslibDialogsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own started
     * activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static AlertDialog latest() {
        // Running pending main-looper work first means a dialog that show() posted has been
        // created before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newPasswordDialogHidesDigitsAndChecksBothEntries() {
        List<String> events = new ArrayList<>();
        new DlgPassNew(activity).setMinNumbersInPassword(3).setShowPasswords(false)
                ._falseMinNumbers(() -> events.add("short"))._falseConfirm(() -> events.add("differ"))
                ._true(p -> events.add("new " + p)).error(t -> events.add("error")).show();
        AlertDialog dialog = latest();
        EditText first = dialog.findViewById(R.id.vEditNew);
        EditText second = dialog.findViewById(R.id.vEditConfirm);
        assertTrue(first.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(second.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Trace: "12" has two digits, under the minimum of 3, so the short callback fires.
        // "700"/"701" is long enough but the two entries differ, so the mismatch callback fires.
        // "700"/"700" passes both checks, so _true gets "700".
        for (String[] entry : new String[][]{{"12", "12"}, {"700", "701"}, {"700", "700"}}) {
            first.setText(entry[0]);
            second.setText(entry[1]);
            // The same dialog, fields and positive button are reused for all three tries.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The exact list also proves the error callback never fired and no pair fired two
        // callbacks.
        assertEquals(List.of("short", "differ", "new 700"), events);
    }

    @Test
    public void errorDialogSendsTheMessageToTheDeveloperByEmail() {
        // A null third argument must be accepted.
        DlgError.show(activity, "disk full", null);
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is run again so anything the click posted is done before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // Only the first recipient is checked.
        assertEquals("developer@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("disk full", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
