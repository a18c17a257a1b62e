package ru.vs.vslib.pin_view_4;

import android.content.Context;
import android.util.Log;

public class PinViewN_ApplicationPart {

    private static final String TAG = PinViewN_ApplicationPart.class.getSimpleName();

    public boolean mPinViewShowing;
    public long mBeginTime;
    public long mLockIntervalSeconds;

    // The lock period in seconds has been passed since
    // the moment phone has been sent to the status bar
    public boolean isNonpassPeriodEnded(@SuppressWarnings("unused") Context context) {
        Log.d(TAG, "isNonpassPeriodEnded: ");
        Log.d(TAG, "isNonpassPeriodEnded: LockIntervalSeconds = " + mLockIntervalSeconds);
        Log.d(TAG, "isNonpassPeriodEnded: System.currentTimeMillis() - BeginTime = " + (System.currentTimeMillis() - mBeginTime));
        // Milliseconds are compared with seconds times 1000: with 30 s, 30001 ms elapsed gives
        // true, exactly 30000 gives false. While mBeginTime is still 0 the elapsed time is the
        // whole epoch, so the result is true.
        return System.currentTimeMillis() - mBeginTime > mLockIntervalSeconds * 1000;
    }

}
