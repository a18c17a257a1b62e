/*
 * Robolectric tests of the messenger's SettingsActivity, whose PreferenceFragment sits in
 * R.id.settings_container and is reached through fragment. They cover the app PIN pad that guards
 * the screen, the lock interval and password-off preferences, changing the PIN, the privacy-policy
 * fallback dialog and the version-tap sequence that stores the ks_mode preferences. Results are
 * read from the default SharedPreferences and from SavePass, which both the code and the tests
 * share through the application context.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Ui.click;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.vs.xmppmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.vs.vslib.pin_view_4.SavePass;
import testutil.Ui;

/**
 * Every test runs on a 400 by 1600 dp screen configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The default shared preferences of the application, where the preference screen's values can
     * be read back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);


    /**
     * Builds and starts the activity, then drains the main looper so the preference fragment has
     * been added before tests look it up.
     */
    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Ui.idle();
        return activity;
    }

    private static PreferenceFragment fragment(SettingsActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void pinOnUnlocksThenLockIntervalAndPasswordOff() throws Exception {
        SavePass.set_pass(context, "1357");
        SavePass.set_pass_enabled(context, true);
        SettingsActivity activity = open();
        // A PIN stored and enabled before the screen opens makes the pad show over the settings.
        assertEquals(View.VISIBLE, activity.findViewById(ru.vs.vslib.R.id.pin).getVisibility());
        Ui.pin(activity, "1357");
        assertEquals(View.INVISIBLE, activity.findViewById(ru.vs.vslib.R.id.pin).getVisibility());
        assertTrue(fragment(activity).findPreference("pass_auto_lock_interval").isEnabled());

        click(activity, context.getString(R.string.settings_lock_interval));
        click(activity, "30");
        // Choosing 30 stores the string "4" under the preference key, while SavePass reports the
        // interval as 30.
        assertEquals("4", prefs.getString("pass_auto_lock_interval", null));
        assertEquals(30, SavePass.get_lock_interval(context));

        click(activity, context.getString(R.string.settings_title_password_off));
        click(activity, context.getString(android.R.string.yes));
        assertFalse(SavePass.get_pass_enabled(context));
        // Turning the password off disables both the password-off and the lock interval
        // preferences.
        assertFalse(fragment(activity).findPreference("password_off").isEnabled());
        assertFalse(fragment(activity).findPreference("pass_auto_lock_interval").isEnabled());
    }

    @Test
    public void changePinWithTwoEntries() throws Exception {
        SettingsActivity activity = open();
        // With no PIN set, the password-off preference starts disabled.
        assertFalse(fragment(activity).findPreference("password_off").isEnabled());
        click(activity, context.getString(R.string.settings_change_pin));
        Ui.pin(activity, "8642");
        assertTrue(Ui.shows(activity, context.getString(ru.vs.vslib.R.string.pin_code_confirm)));
        // The second entry confirms the first, and only then is the PIN stored and enabled.
        Ui.pin(activity, "8642");
        assertEquals("8642", SavePass.get_secret_key(context));
        assertTrue(SavePass.get_pass_enabled(context));
    }

    @Test
    public void privacyPolicyWithoutABrowserShowsTheDialog() {
        SettingsActivity activity = open();
        click(activity, context.getString(R.string.privacy_policy));
        assertTrue(Ui.shows(activity, context.getString(R.string.help_no_account)));
    }

    @Test
    public void tenQuickTapsOnExtraSetUpKsMode() {
        SettingsActivity activity = open();
        for (int i = 0; i < 11; i++) click(activity, context.getString(R.string.settings_version));
        // Taps past the required count must not open a second dialog.
        assertEquals("one code dialog for eleven taps", 1, ShadowDialog.getShownDialogs().size());

        ((EditText) Ui.topDialog().findViewById(ru.vs.vslib.R.id.vEditNew)).setText("700212");
        ((EditText) Ui.topDialog().findViewById(ru.vs.vslib.R.id.vEditConfirm)).setText("700212");
        // The first dialog takes a code typed twice, the second a JID in its focused field, and
        // the third a key typed twice, and each is confirmed before the next appears.
        click(activity, context.getString(android.R.string.yes));
        ((EditText) Ui.topDialog().getWindow().getDecorView().findFocus()).setText("bob@localhost");
        click(activity, context.getString(android.R.string.ok));
        ((EditText) Ui.topDialog().findViewById(ru.vs.vslib.R.id.vEditNew)).setText("k3y");
        ((EditText) Ui.topDialog().findViewById(ru.vs.vslib.R.id.vEditConfirm)).setText("k3y");
        click(activity, context.getString(android.R.string.yes));
        // After the last confirmation the mode flag, the counterpart JID and the key are all
        // stored in the default preferences.
        assertTrue(prefs.getBoolean("ks_mode_on", false));
        assertEquals("bob@localhost", prefs.getString("ks_mode_counterpart_jid", null));
        assertEquals("k3y", prefs.getString("ks_mode_pass", null));
    }
}
