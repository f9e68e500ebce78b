/*
 * Wraps a fragment as a no-argument Kotlin function that returns that same fragment.
 * RoomDetailsFragment uses it as the owner producer for its own view model store.
 */
package com.dravaro.ui.room;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return this.fragment;
    }
}
