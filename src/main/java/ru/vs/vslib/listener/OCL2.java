/*
 * Unlike OCL, it does not catch exceptions thrown by the wrapped listener.
 */
package ru.vs.vslib.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Обертка над обработчиком нажатия,
 * пропускающая повторные нажатия в течение 500 мс.
 */
public class OCL2 implements View.OnClickListener {

    private View.OnClickListener listener;
    private long lastClickTime = 0;

    public OCL2(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The test is strictly greater than 500, so a click exactly 500 ms after the last
        // forwarded one is dropped. With lastClickTime at 0, the first click passes once
        // elapsedRealtime is above 500 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            lastClickTime = SystemClock.elapsedRealtime();
            listener.onClick(view);
        }
    }
}
