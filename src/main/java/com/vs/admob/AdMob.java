/*
 * Shows or hides a banner ad from the host activity's lifecycle calls. onResume finds the ad and
 * container views, then hides them when scheduled is set and DayCounter refuses. Otherwise it
 * registers a NetworkState listener whose callbacks show the banner on Wi-Fi or mobile data and
 * hide it in every other case. onPause unregisters that listener and pauses the ad, and onDestroy
 * destroys it.
 */
package com.vs.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vs.log.Log;

public class AdMob {

	private static final String TAG = AdMob.class.getSimpleName();

	private int adViewResId;
	private int adContainerResId;
	private AdView mAdView;
	private NetworkState networkState;
	private View mAdContainer;

	public AdMob(int adViewResId, int adContainerResId) {
		this.adViewResId = adViewResId;
		this.adContainerResId = adContainerResId;

		networkState = new NetworkState();
	}

	public void onResume(final Activity activity, boolean scheduled) {
		Log.d(TAG, "onResume");
		// Views are looked up only on the first call, so later calls reuse the views found in the
		// first activity.
		if(mAdView == null) {
			mAdView = activity.findViewById(adViewResId);
		}
		if(mAdContainer == null) {
			mAdContainer = activity.findViewById(adContainerResId);
		}

		// With scheduled false the day gate is skipped and network state alone decides.
		if(scheduled && !DayCounter.isDayToShowAds(activity)) {
			Log.d(TAG, "onResume: isDayToShowAds = false");
			show(false);
		} else {
			Log.d(TAG, "onResume: ready to show");
			networkState.onResume(activity, new NetworkState.ICallback(){

				@Override
				public void connectWifi() {
					show(true);
				}

				@Override
				public void connectMobile() {
					show(true);
				}

				@Override
				public void connectNo() {
					show(false);
				}

				@Override
				public void exception(Exception e) {
					show(false);
				}
			});
		}
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
		if(activity != null) {
			networkState.onPause(activity);
		}

		if (mAdView != null) {
			mAdView.pause();
		}
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	private void show(final boolean yes) {
		Log.d(TAG, "show: "+yes);
		if (yes) {
			mAdContainer.setVisibility(View.VISIBLE);
			// An ad that is still loading is only resumed; otherwise a new request starts a fresh
			// load each time the banner is shown.
			if (mAdView.isLoading()) {
				mAdView.resume();
			} else {
				// A view paused after its load had finished is resumed too.
				mAdView.resume();
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		} else {
			mAdContainer.setVisibility(View.GONE);
			if (mAdView != null) {
				mAdView.pause();
			}
		}
	}

	public static void onAppCreate(Context context, String admobAppCode) {
	}
}
