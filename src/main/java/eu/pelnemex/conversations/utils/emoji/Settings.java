/*
 * Saves and reads a single integer, the main send format index, in the app's default shared
 * preferences under the MAIN_SEND_FORMAT_INDEX key.
 */
package eu.pelnemex.conversations.utils.emoji;

import android.content.Context;
import android.preference.PreferenceManager;

public class Settings {
    public static final String MAIN_SEND_FORMAT_INDEX = "MainSendFormatIndex";

    public enum MainSendFormat {
        UNICODE,
        SYMBOLS,
        NAME_,
    }

    public void setMainSendFormatIndex(final Context context, final int index) {
        // The value is not range-checked, and apply() writes it in the background, so the call
        // does not wait for the write to finish.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MAIN_SEND_FORMAT_INDEX, index).apply();
    }

    public int getMainSendFormatIndex(final Context context) {
        // Returns 0 if no index has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(MAIN_SEND_FORMAT_INDEX, 0);
    }

}
