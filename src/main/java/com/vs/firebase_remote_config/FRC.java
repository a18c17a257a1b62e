/*
 * Sets up Firebase Remote Config at app start. onAppCreate applies a one-hour minimum fetch
 * interval, installs the caller's defaults, starts a fetch and activates the fetched values once
 * it succeeds. Readers elsewhere reach the same default instance through getRemoteConfig, so they
 * see the defaults until an activation lands. Every failure is caught and passed to Log, so
 * startup goes on.
 */
package com.vs.firebase_remote_config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vs.log.Log;
import com.vs.log.Logt;

import java.util.Map;

public class FRC {
    public static interface IDefaults {
        Map<String, Object> getDefaults();
    }

    private static final String TAG = FRC.class.getSimpleName();

    public static FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    public static void onAppCreate(IDefaults defaults) {
        try {
            Log.d(TAG, "onAppCreate: ");

            getRemoteConfig().setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build());

            // Defaults go in before the fetch so reads return them until activation; a null
            // defaults argument throws here, the outer catch takes it, and no fetch starts.
            getRemoteConfig().setDefaults(defaults.getDefaults());

            getRemoteConfig().fetch(3600).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    try {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Fetch Succeeded");
                            // Fetched values stay inactive until this call, and its returned task
                            // is not awaited.
                            getRemoteConfig().activate();
                            Log.d(TAG, "After activate");
                        }
                        else {
                            Log.d(TAG, "Fetch Failed");
                        }
                    }
                    catch (Exception e) {
                        Log.e(TAG, "fetch.addOnCompleteListener.onComplete: ", e);
                    }
                }
            });
            Logt.d(TAG, "onAppCreate: 8");
        }
        catch (Exception e) {
            Log.e(TAG, "onAppCreate: ", e);
        }
    }
}
