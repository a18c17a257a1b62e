/*
 * Subclasses put their click handling in onC. Any exception it throws goes to the library Log.e,
 * which can also show an error dialog.
 */
package ru.vs.vslib.listener;

import android.os.SystemClock;
import android.view.View;

import ru.vs.vslib.log.Log;

/**
 * Обработчик нажатия, игнорирующий повторные нажатия в течение 500 мс.
 */
public abstract class OCL implements View.OnClickListener {

    private static final String TAG = OCL.class.getSimpleName();

    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        try {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            // Only accepted clicks reset the timer. Clicks at 0, 300 and 600 ms run onC at 0 and
            // 600.
            mLastClickTime = SystemClock.elapsedRealtime();
            onC(v);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public abstract void onC(View v) throws Exception;
}
