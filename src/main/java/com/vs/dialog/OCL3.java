/*
 * Wraps another click listener, dropping clicks that arrive within msec milliseconds of the last
 * accepted one and routing any throwable from the wrapped listener to an error handler; the
 * two-argument constructor uses 500 ms.
 */
package com.vs.dialog;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores repeated clicks within the given interval and reports errors.
 */
class OCL3 implements View.OnClickListener {
    private View.OnClickListener delegate;
    private ICallbackError errorHandler;
    private long lastClickTime = 0L;
    private int msec;

    public OCL3(int msec, ICallbackError errorHandler, View.OnClickListener delegate) {
        this.delegate = delegate;
        this.errorHandler = errorHandler;
        this.msec = msec;
    }

    public OCL3(ICallbackError errorHandler, View.OnClickListener delegate) {
        this.delegate = delegate;
        this.errorHandler = errorHandler;
        msec = 500;
    }

    @Override
    public void onClick(View v) {
        // The comparison is strict: with msec 500 and a click accepted at 10000 ms, clicks at
        // 10400 or 10500 are dropped and one at 10501 runs. Dropped clicks do not move
        // lastClickTime.
        if ((SystemClock.elapsedRealtime() - lastClickTime) > msec) {
            lastClickTime = SystemClock.elapsedRealtime();
            try {
                delegate.onClick(v);
            } catch (Throwable t) {
                errorHandler.accept(t);
            }
        }
    }

    public interface ICallbackError {
        void accept(Throwable t);
    }

}
