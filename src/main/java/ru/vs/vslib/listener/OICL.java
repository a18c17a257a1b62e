/*
 * Base class for item click listeners. Item clicks within 500 ms of the last accepted one are
 * ignored, others go to the subclass's onIC, and any exception it throws is logged through the
 * library Log.e.
 */
package ru.vs.vslib.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import ru.vs.vslib.log.Log;

public abstract class OICL implements AdapterView.OnItemClickListener {

    private static final String TAG = OICL.class.getSimpleName();

    private long mLastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            // The timestamp is set before onIC runs, so a click still opens a new 500 ms window
            // even if onIC throws.
            mLastClickTime = SystemClock.elapsedRealtime();

            onIC(parent, view, position, id);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }


    public abstract void onIC(AdapterView<?> parent, View view, int position, long id) throws Exception;

}
