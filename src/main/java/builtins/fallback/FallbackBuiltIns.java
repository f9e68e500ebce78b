/*
 * Provides one shared subclass instance, built with a name string and a true flag, whose override
 * of q returns one fixed constant.
 */
package builtins.fallback;

import org.jetbrains.annotations.NotNull;

import jt.d_2;

import qr.l_2;

import vr.c_2;

public final class FallbackBuiltIns extends l_2 {
    @NotNull
    public static final FallbackBuiltIns instance = new FallbackBuiltIns();

    public FallbackBuiltIns() {
        super(new d_2("FallbackBuiltIns"));
        d(true);
    }

    @Override
    public final c_2 q() {
        return c_2.a_2.a;
    }
}
