/*
 * Decides whether ads may show and keeps its progress in the admob_prefs preferences. Each call
 * while ads are still off counts a launch and records the first-launch time. Once both thresholds
 * pass, the answer turns true, is stored, and from then on no more counting happens.
 */
package com.vs.admob;

import android.content.Context;
import android.content.SharedPreferences;

import com.vs.log.Log;

class DayCounter {

	private static final String TAG = DayCounter.class.getSimpleName();

	private static final int DAYS_UNTIL_PROMPT = 25;
	private static final int LAUNCHES_UNTIL_PROMPT = 50;

	static boolean isDayToShowAds(Context context) {
		Log.d(TAG, "isDayToShowAds: ");
		final SharedPreferences prefs = context.getSharedPreferences("admob_prefs", Context.MODE_PRIVATE);

		boolean show_ads = prefs.getBoolean("show_ads", false);
		if (!show_ads) {
			final SharedPreferences.Editor editor = prefs.edit();

			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			// The stored count is capped at 50, while the test below uses the uncapped value.
			editor.putLong("launch_count", Math.min(LAUNCHES_UNTIL_PROMPT, launch_count));

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("first_launch_date", 0);
			// Zero means no first launch is stored yet, so the current time becomes the start of
			// the 25-day wait.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("first_launch_date", date_firstLaunch);
			}

			// Wait at least n launches and n days before showing ads
			if (launch_count >= LAUNCHES_UNTIL_PROMPT &&
					System.currentTimeMillis() >= date_firstLaunch +
							(DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
				// Reached only after 50 launches and 25 days; 24L keeps that span, 2,160,000,000
				// ms, in long arithmetic, since it exceeds the int maximum.
				show_ads = true;
				editor.putBoolean("show_ads", show_ads);
			}

			editor.apply();
		}
		Log.d(TAG, "isDayToShowAds: " + show_ads);
		return show_ads;
	}

}
