/*
 * Puts the messenger's SettingsFragment into the PIN-locked layout; it needs nothing from the
 * backend, so both backend hooks are empty.
 */
package eu.pelnemex.conversations.ui;

import android.os.Bundle;

import com.vs.xmppmessenger.R;

/**
 * Hosts the messenger's SettingsFragment, a framework PreferenceFragment.
 */
public class SettingsActivity extends XmppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.action_settings);
        // After a recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void refreshUiReal() {
    }

    @Override
    protected void onBackendConnected() {
    }
}
