/*
 * Ties a banner ad to an activity's lifecycle, creating it lazily on resume once Remote Config
 * allows ads.
 */
package com.vs.xmppmessenger;

import android.app.Activity;

import com.vs.admob.AdMob;

import ru.vs.vslib.AppUtil;

public class XAdMob {

    public AdMob mAdMob;


    public void onDestroy() {
        if(mAdMob != null) {
            mAdMob.onDestroy();
        }
    }

    public void onPause(Activity activity) throws Exception {
        if(mAdMob != null) {
            mAdMob.onPause(activity);
        }
    }

    public void onResume(Activity activity) throws Exception {
        // Once created, the banner is kept even if isAdsOn later turns false; pause and destroy do
        // nothing before the first creation.
        if(mAdMob == null && isAdsOn(activity)) {
            mAdMob = new AdMob(R.id.adView, R.id.adContainer);
        }

        if(mAdMob != null) {
            mAdMob.onResume(activity, false);
        }
    }
    public static boolean isAdsOn(Activity activity) {
        return XFirebase.ads_banner_1_on()
                && AppUtil.days_after_1st_launch(activity) >= XFirebase.ads_banner_1_on_if_days_after_1st_launch_x();
    }

}
