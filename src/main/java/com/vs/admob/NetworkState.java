/*
 * Tracks connectivity for an activity. onResume registers a receiver for connectivity broadcasts
 * that reports the active network to an ICallback as Wi-Fi, mobile, none or an exception, and
 * onPause unregisters it.
 */
package com.vs.admob;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vs.log.Log;

class NetworkState {

	private static final String TAG = NetworkState.class.getSimpleName();
	private BroadcastReceiver mReceiver;
	private ICallback callback;

	void onResume(final Activity activity, ICallback cb) {
		Log.d(TAG, "onResume: ");
		// The receiver reads this field when it fires, so each onResume redirects reports to the
		// newest callback.
		callback = cb;
		// Created once and reused; it keeps the activity from the first call for getSystemService.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					try {
						ConnectivityManager cm =
								(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

						boolean hasNetwork = false;
						if (cm != null) {
							NetworkInfo networkInfo = cm.getActiveNetworkInfo();
							if (networkInfo != null) {
								// Active network types other than Wi-Fi and mobile fall through to
								// connectNo.
								if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
									Log.d(TAG, "WIFI connection");
									hasNetwork = true;
									callback.connectWifi();
								} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
									Log.d(TAG, "MOBILE connection");
									hasNetwork = true;
									callback.connectMobile();
								}
							}
						}
						if (!hasNetwork) {
							Log.d(TAG, "No connection");
							callback.connectNo();
						}
					} catch (Exception e) {
						Log.e(TAG, "onResume: ", e);
						callback.exception(e);
					}
				}
			};
		}
		// Connectivity broadcasts are sticky, so registering delivers the current state straight
		// away.
		activity.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	void onPause(Activity activity) {
		Log.d(TAG, "onPause: ");
		// Errors from unregistering, such as for a receiver that is not currently registered, are
		// ignored.
		try {
			if(mReceiver != null) {
				activity.unregisterReceiver(mReceiver);
			}
		}
		catch(Exception e) {
		}
	}

	public interface ICallback {
		void connectWifi();

		void connectMobile();

		void connectNo();

		void exception(Exception e);
	}

}
