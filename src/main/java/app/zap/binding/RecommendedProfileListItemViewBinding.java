/*
 * Binds a recommended-profile list into the row's only view. setVariable with id 8 stores the
 * list, sets the pending flag and asks for a rebind. executeBindings clears the flag and hands the
 * list to the view only when it is non-null.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/**
 * Binding of a feed row whose root is the com.dravaro.ui.zap.widgets.TurnipRecommendedProfileInFeedView itself (no other mapped views). Variable 8 is the list of recommended profiles.
 */
public class RecommendedProfileListItemViewBinding extends ViewDataBinding {
    @NonNull
    public final com.dravaro.ui.zap.widgets.TurnipRecommendedProfileInFeedView recommendedProfileView;
    @Nullable
    public com.dravaro.network.data.zap.RecommendedProfileList recommendedProfileList;
    // a list set and not yet shown (the binding runs executeBindings only while this holds)
    private boolean dirty;

    public RecommendedProfileListItemViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // With a count of 1 and no id maps, the only slot is the root itself, and the cast throws
        // ClassCastException for any other root type.
        this.recommendedProfileView = (com.dravaro.ui.zap.widgets.TurnipRecommendedProfileInFeedView) mapBindings(bindingComponent, root, 1, null, null)[0];
        this.recommendedProfileView.setTag(null);
        // Tagging the root with this binding lets the framework find the binding from the view
        // later.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // A null list skips the update, so the view keeps whatever profiles it showed before.
        if (recommendedProfileList != null) recommendedProfileView.updateProfiles(recommendedProfileList);
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        // The pending flag is not set here, so hasPendingBindings() still reports false after this
        // call.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 8) {
            // A null is stored as is; a value of another type throws ClassCastException before the
            // flag changes.
            this.recommendedProfileList = (com.dravaro.network.data.zap.RecommendedProfileList) variable;
            // The flag is set before requestRebind() so the scheduled pass sees pending work.
            dirty = true;
            requestRebind();
            return true;
        }
        // Any other id returns false and leaves the list and the flag unchanged.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
