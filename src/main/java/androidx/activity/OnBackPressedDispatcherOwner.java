package androidx.activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComponentOwner;

/**
 * Owner of an {@link OnBackPressedDispatcher}.
 */
public interface OnBackPressedDispatcherOwner extends ComponentOwner {
    /**
     * @return The {@link OnBackPressedDispatcher} associated with this owner.
     */
    @NonNull
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
