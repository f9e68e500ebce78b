// Stand-in for the shrinker's shared int helper that the decompiled navigation actions call from
// hashCode() (it sits in a Play Services package in the shipped build): (hash + fieldHash) *
// multiplier + actionId.
package com.google.android.gms.common.internal;

public final class NavActionHash {
    private NavActionHash() {}

    public static int combine(int hash, int fieldHash, int multiplier, int actionId) {
        return (hash + fieldHash) * multiplier + actionId;
    }
}
