/*
 * Abstract data-binding base for a recommended-profile row that keeps the bound profile in a
 * public field, created with no observed local fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.network.data.onboarding.RecommendedProfileResponseBody;

public abstract class ProfileUsernameBindingBase extends ViewDataBinding {
    public RecommendedProfileResponseBody profile;

    public ProfileUsernameBindingBase(View root, Object bindingComponent) {
        super(bindingComponent, root, 0);
    }
}
