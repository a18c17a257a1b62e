/*
 * Click listener wrapper that drops repeated clicks and sends any Throwable from the wrapped
 * listener to an error callback instead of letting it propagate.
 */
package com.vs.xmppmessenger;

import android.os.SystemClock;
import android.view.View;

public class OCL3 implements View.OnClickListener {

    public interface ICallbackError {
        public void accept(Throwable throwable);
    }

    private long lastClickTime = 0;
    private View.OnClickListener listener;
    private ICallbackError errorCallback;

    public OCL3(ICallbackError errorCallback, View.OnClickListener listener) {
        this.listener = listener;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onClick(View view) {
        // Prevent multiple clicks: ignore clicks within 300 ms of the previous one.
        if (SystemClock.elapsedRealtime() - lastClickTime > 300) {
            // The timestamp is taken before the call, so a slow or failing listener still opens
            // the 300 ms window; elapsedRealtime is unaffected by wall-clock changes.
            lastClickTime = SystemClock.elapsedRealtime();
            try {
                listener.onClick(view);
            }catch (Throwable throwable) {
                errorCallback.accept(throwable);
            }
        }
    }
}
