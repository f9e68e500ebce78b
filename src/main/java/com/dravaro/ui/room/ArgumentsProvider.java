/*
 * Supplies a fragment's arguments Bundle on demand as a no-argument Kotlin function.
 * RoomDetailsFragment hands it to NavArgsLazy, so RoomArgs are read from this Bundle when getArgs
 * is first called.
 */
package com.dravaro.ui.room;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public ArgumentsProvider(Fragment fragment) {
        // The 0 passed to Lambda is the arity, matching the no-argument Function0.
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        StringBuilder builder = new StringBuilder("Fragment ");
        builder.append(this.fragment);
        builder.append(" has null arguments");
        // The message names the fragment through its toString, so the failing screen shows up in
        // the exception.
        throw new IllegalStateException(builder.toString());
    }
}
