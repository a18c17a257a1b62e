/*
 * Stand-in for Firebase Remote Config's settings, which are not served. The stand-in
 * FirebaseRemoteConfig has no server, so the fetch interval has nothing to apply to.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
