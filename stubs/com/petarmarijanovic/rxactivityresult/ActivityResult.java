/*
 * Stand-in for the rx-activity-result library, which is not served: the result of an activity
 * started for a result.
 */
package com.petarmarijanovic.rxactivityresult;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {

    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }

    public Intent getData() {
        return data;
    }
}
