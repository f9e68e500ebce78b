// Stand-in for Firebase Remote Config (not served here): see FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

/** A fetch refused because the app fetched too often; the server stand-in never throttles. */
public class FirebaseRemoteConfigFetchThrottledException extends FirebaseRemoteConfigException {
    private final long throttleEndTimeMillis;

    public FirebaseRemoteConfigFetchThrottledException(String message, long throttleEndTimeMillis) {
        super(message);
        this.throttleEndTimeMillis = throttleEndTimeMillis;
    }

    public long getThrottleEndTimeMillis() {
        return throttleEndTimeMillis;
    }
}
