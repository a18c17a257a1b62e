/*
 * Builds the settings screen from the preferences XML, then hides many of its entries by removing
 * them from their categories and from the root screen. It also wires click handlers for the
 * password options, the privacy policy link and the extra entry. Password entries are enabled only
 * while the saved password flag is on, and turning the password off needs confirmation in a
 * dialog. When a nested preference screen opens, the up button in its dialog is made to close that
 * dialog.
 */
package eu.pelnemex.conversations.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vs.xmppmessenger.AES256;
import com.vs.xmppmessenger.R;
import com.vs.xmppmessenger.XFirebase;

import ru.vs.vslib.dialog.DlgError;
import ru.vs.vslib.dialog.DlgOkCancelSkipW;
import ru.vs.vslib.listener.PCL_count;
import ru.vs.vslib.log.Log;
import ru.vs.vslib.pin_view_4.SavePass;

public class SettingsFragment extends PreferenceFragment {

    /**
     * A nested PreferenceScreen is shown as a Dialog. If the dialog or its home view is missing,
     * nothing is changed; otherwise clicking up closes the dialog and returns to the parent
     * screen.
     */
    private void initializeActionBar(final PreferenceScreen preferenceScreen) {
        final Dialog dialog = preferenceScreen.getDialog();

        if (dialog != null) {
            final View homeBtn = dialog.findViewById(android.R.id.home);

            if (homeBtn != null) {
                final View.OnClickListener dismissDialogClickListener = clicked -> dialog.dismiss();
                final ViewParent homeBtnContainer = homeBtn.getParent();

                // Setting button click listener for Up navigation button
                if (homeBtnContainer instanceof FrameLayout) {
                    final ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();

                    if (containerParent instanceof LinearLayout) {
                        // The container sits in a LinearLayout; use that so the whole area is clickable
                        containerParent.setOnClickListener(dismissDialogClickListener);
                    } else {
                        // Set the listener on the FrameLayout holding the button
                        ((FrameLayout) homeBtnContainer).setOnClickListener(dismissDialogClickListener);
                    }
                } else {
                    // Only the up button itself
                    homeBtn.setOnClickListener(dismissDialogClickListener);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any findPreference call. If a key below were missing from the XML,
        // the lookup would return null and the call on it would throw a NullPointerException.
        addPreferencesFromResource(R.xml.preferences);
        PreferenceCategory mSecurityCategory = (PreferenceCategory) findPreference("security_options");

        Preference mPrefCleanCache = findPreference("clean_cache");
        Preference mPrefCleanPrivateStorage = findPreference("clean_private_storage");

        mSecurityCategory.removePreference(mPrefCleanCache);
        mSecurityCategory.removePreference(mPrefCleanPrivateStorage);

        // Both the password-off and auto-lock entries follow the saved flag, so they stay greyed
        // out while no password is set.
        boolean on = SavePass.get_pass_enabled(getActivity());
        findPreference("password_off").setEnabled(on);
        findPreference("pass_auto_lock_interval").setEnabled(on);

        // Only the OK action clears the saved flag and greys out both entries again; cancel leaves
        // everything unchanged. Returning true marks the click as handled, even when showing the
        // dialog fails and is only logged.
        findPreference("password_off").setOnPreferenceClickListener(clickedPreference -> {
            try {
                DlgOkCancelSkipW w = new DlgOkCancelSkipW(getActivity());
                w.message(getActivity().getString(R.string.settings_title_password_off) + "?");
                w.cancelBnName(android.R.string.cancel);
                w.okBnName(android.R.string.yes);
                w.ok(() -> {
                    SavePass.set_pass_enabled(getActivity(), false);
                    findPreference("password_off").setEnabled(false);
                    findPreference("pass_auto_lock_interval").setEnabled(false);
                });
                w.show();
            } catch (Exception e) {
                Log.e("SettingsFragment", "", e);
            }
            return true;
        });

        // This assumes the host activity is SettingsActivity. If it isn't, the cast throws, and
        // the exception is only logged.
        findPreference("pass_change_value").setOnPreferenceClickListener(clickedPreference -> {
            try {
                ((SettingsActivity)getActivity()).pinCode.changePinCode();
            } catch (Exception e) {
                Log.e("SettingsFragment", "", e);
            }
            return true;
        });

        PreferenceCategory mAttachmentCategory = (PreferenceCategory) findPreference("attachments_options");
        mAttachmentCategory.removePreference(findPreference("return_to_previous"));

        PreferenceCategory notificationCategory = (PreferenceCategory) findPreference("notification_options");
        notificationCategory.removePreference(findPreference("notifications_from_strangers"));
        notificationCategory.removePreference(findPreference("grace_period_length"));

        PreferenceCategory uiCategory = (PreferenceCategory) findPreference("ui_options");
        uiCategory.removePreference(findPreference("use_subject"));
        uiCategory.removePreference(findPreference("use_green_background"));
        uiCategory.removePreference(findPreference("quick_action"));
        uiCategory.removePreference(findPreference("show_dynamic_tags"));

        // This looks up the same security category again, so it refers to the object already
        // trimmed above.
        mSecurityCategory = (PreferenceCategory) findPreference("security_options");
        mSecurityCategory.removePreference(findPreference("allow_message_correction"));
        mSecurityCategory.removePreference(findPreference("btbv"));

        mSecurityCategory.removePreference(findPreference("automatic_message_deletion"));
        mSecurityCategory.removePreference(findPreference("dont_trust_system_cas"));

        // Whole sub-screens are removed from the root here, rather than single entries.
        PreferenceScreen root = (PreferenceScreen) findPreference("root");
        root.removePreference(findPreference("input_options"));
        root.removePreference(findPreference("presence_options"));
        root.removePreference(findPreference("expert_options"));

        PreferenceCategory mSmileyCategory = (PreferenceCategory) findPreference("emoji_options");
        mSmileyCategory.removePreference(findPreference("emoji_hide"));

        findPreference("preference_privacy_policy").setOnPreferenceClickListener(clickedPreference -> {
            try {
                // Any failure here, including one while getting the URL, is both logged and shown
                // to the user in an error dialog.
                goToLink(XFirebase.privacy_policy_url());
            } catch (Exception e) {
                Log.e("SettingsFragment", ": ", e);
                DlgError.show(getActivity(), e.toString(), null);
            }
            return true;
        });

        ksModeInit();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The superclass result is ignored and false is returned. The up button of a nested screen
        // is wired again each time that screen is opened.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        if (preference instanceof PreferenceScreen) {
            initializeActionBar((PreferenceScreen) preference);
        }

        return false;
    }

    void goToLink(String s) {
        goToLink(Uri.parse(s));
    }
    void goToLink(Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // A handling activity is looked up first, so startActivity is only called when one exists.
        // With none installed, a dialog shows the help_no_account message instead.
        if (getActivity().getPackageManager().queryIntentActivities(i, 0).size() > 0) {
            getActivity().startActivity(i);
        } else {
            new DlgOkCancelSkipW(getActivity())
                    .message(R.string.help_no_account)
                    .show();
        }

    }
    void ksModeInit() {
        new Marker();
        // The listener is wrapped in PCL_count with the value 10. It calls AES256.askCode only
        // while getActivity() is non-null, which avoids using a detached fragment.
        findPreference("extra").setOnPreferenceClickListener(new PCL_count(10, preference -> {
            if (getActivity() != null) {
                AES256.askCode(getActivity());
            }
            return false;
        }));
    }

    class Marker {

    }
}
