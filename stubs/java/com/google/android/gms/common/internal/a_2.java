// Stand-in for the shrinker's shared int helper that the decompiled navigation actions call from
// hashCode() (it sits in a Play Services package in the shipped build): (a + b) * c + d.
package com.google.android.gms.common.internal;

public final class a_2 {
    private a_2() {}

    public static int a(int a, int b, int c, int d) {
        return (a + b) * c + d;
    }
}
