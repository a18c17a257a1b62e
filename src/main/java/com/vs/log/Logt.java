/*
 * Throttled debug log: it prints a message only when 500 ms have passed since the last reset or
 * the previous call, followed by the elapsed whole seconds. With DEBUG false, every call does
 * nothing.
 */
package com.vs.log;

public class Logt {
    private static final boolean DEBUG = false;

    private static long debugTime;
    private static long resetTime;
    private static final long interval = 500;

    public static void reset(String TAG, String text) {
        if (DEBUG) {
            Logt.d(TAG, text);
            debugTime = 0;
            resetTime = System.currentTimeMillis();
        }
    }
    
    public static void d(String TAG, String text) {
        if (DEBUG) {
            long now = System.currentTimeMillis();
            // Without a reset, diffReset is the raw epoch time. Example: reset at t, a call at
            // t+100 prints nothing, and a call at t+700 prints with "break ( sec): 0".
            long diffReset = resetTime != 0 ? now - resetTime : now;
            long diffInt = debugTime != 0 ? now - debugTime : 0;

            if (resetTime == 0 || diffReset >= interval || diffInt >= interval) {
                android.util.Log.e(TAG, text);
                android.util.Log.e(TAG, "break ( sec): " + (diffReset/1000));
                if (debugTime != 0) {
                    android.util.Log.e(TAG, "interval(sec): " + (diffInt/1000));
                }
                android.util.Log.e("\n\n\n\n" + TAG, "***************************     *     ********************************");
            }

            debugTime = now;
        }
    }
}
