/*
 * Base click listener that drops any click arriving within 1000 ms of the last accepted one, then
 * passes accepted clicks to onC, logging rather than rethrowing anything it throws.
 */
package ru.dalvilix.safenote.util.listener;

import android.os.SystemClock;
import android.view.View;

import ru.dalvilix.safenote.util.Log;

public abstract class OCL implements View.OnClickListener {
    private final static String TAG = OCL.class.getSimpleName();
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        try {
            // ignore clicks that come within a second of the previous one
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) return;
            // The time is stored before onC runs, so a click whose handler throws still starts a
            // new one-second window.
            mLastClickTime = SystemClock.elapsedRealtime();
            onC(v);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public abstract void onC(View v) throws Exception;
}
