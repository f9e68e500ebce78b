package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Final references to views of fragment_mandatory_sync_contacts, fixed at construction.
 */
public final class FragmentMandatorySyncContactsBinding {
    @NonNull
    public final AppCompatTextView gotoSettings;
    @NonNull
    public final AppCompatTextView loginAsDifferentUser;
    @NonNull
    public final View onboardingProgressBar;
    /**
     * Both text arguments are AppCompatTextView, so reversing them compiles but swaps the two
     * links.
     */
    public FragmentMandatorySyncContactsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView gotoSettings,
        @NonNull AppCompatTextView loginAsDifferentUser, @NonNull View onboardingProgressBar) {
        this.gotoSettings = gotoSettings;
        this.loginAsDifferentUser = loginAsDifferentUser;
        this.onboardingProgressBar = onboardingProgressBar;
    }
}
