// Stand-in for Firebase Remote Config (not served here): see FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

/** One value and where it came from; a value that isn't a number reads as 0, as in the real client's static value. */
public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            if (source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.");
            return 0L;
        }
    }

    public double asDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            if (source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.");
            return 0d;
        }
    }

    public boolean asBoolean() {
        return value.trim().matches("(?i)1|true|t|yes|y|on");
    }

    public int getSource() {
        return source;
    }
}
