/*
 * Subclass of i0 that passes both constructor arguments unchanged to the superclass and overrides
 * n to return a fixed constant.
 */
package builtins.fallback;

import tr.c0_2;

import app.flow.i0;

import text.segment.c_2;

import ct.i_2;

public final class FallbackPackageFragment extends i0 {
    public FallbackPackageFragment(c0_2 moduleDescriptor, c_2 fqName) {
        super(moduleDescriptor, fqName);
    }

    @Override
    public final i_2 n() {
        return i_2.b_2.b;
    }
}
