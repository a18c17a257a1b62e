package ru.vs.vslib.listener;

import android.os.SystemClock;
import android.preference.Preference;

public class PCL_count implements Preference.OnPreferenceClickListener {

    private Preference.OnPreferenceClickListener listener;
    private long lastClickTime = 0;
    private int count = 1;
    private int triggerOnCount;

    public PCL_count(int count, Preference.OnPreferenceClickListener listener) {
        this.listener = listener;
        this.triggerOnCount = count;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicks less than 300 ms apart build a run; a longer gap restarts it at 1. With
        // triggerOnCount 3, clicks at 0, 200 and 400 ms call the listener on the third, and the
        // run starts again after it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            count++;
        } else {
            count = 1;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (this.count >= this.triggerOnCount) {
            count = 0;
            return this.listener.onPreferenceClick(preference);
        } else {
            return false;
        }
    }
}
