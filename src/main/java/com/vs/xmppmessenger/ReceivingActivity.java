/*
 * Reads typed extras from the Intent that started an activity, and falls back to a default when
 * that Intent has no extras at all.
 */
package com.vs.xmppmessenger;

import android.app.Activity;
import android.os.Bundle;

public class ReceivingActivity {

    public Bundle extras;

    public ReceivingActivity(Activity activity) {
        extras = activity.getIntent().getExtras();//null if no extras
    }

    public long getLong(String key, long defaultValue) {
        long value;
        if(extras != null) {
            // When extras exist, a missing key gives Bundle's own zero value rather than
            // defaultValue; only getString checks containsKey first.
            value = extras.getLong(key);
        }
        else {
            value = defaultValue;
        }
        return value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value;
        if(extras != null) {
            value = extras.getBoolean(key);
        }
        else {
            value = defaultValue;
        }
        return value;
    }

    public int getInt(String key, int defaultValue) {
        int value;
        if(extras != null) {
            value = extras.getInt(key);
        }
        else {
            value = defaultValue;
        }
        return value;
    }

    public String getString(String key, String defaultValue, boolean remove) {
        String value;
        if(extras == null) {
            value = defaultValue;
        }
        else if (extras.containsKey(key)) {
            value = extras.getString(key);
            if (remove) {
                // Removal changes this instance's Bundle, so later getString calls here see the
                // key as absent and return defaultValue.
                extras.remove(key);
            }
        }
        else {
            value = defaultValue;
        }
        return value;
    }

}
