/*
 * Keeps preference key names and a click limit of 1; its check logs a message and returns false
 * for any context and flag.
 */
package com.vs.admob;

import android.content.Context;

import com.vs.log.Log;

class ClickCounter {

	private static final String TAG = ClickCounter.class.getSimpleName();

	private static final String CLICKS = "admob_clickcounter_click_count";
	private static final String DATE = "admob_clickcounter_click_date";

	private static final int CLICK_LIMIT = 1;

	static boolean isClickedEnoughToHideBanner(Context context, boolean intentClick) {
		Log.d(TAG, "isClickedEnoughToHideBanner: ");
		return false;
	}

}
