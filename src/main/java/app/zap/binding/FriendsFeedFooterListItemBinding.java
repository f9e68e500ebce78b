/*
 * Data binding for a feed footer row whose only mapped view is the root widget. It keeps the
 * FeedChainItem variable and requests a rebind when it is set, yet executeBindings writes nothing,
 * so the footer's content comes from elsewhere.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/**
 * Binding of a feed row whose root is the com.dravaro.ui.zap.widgets.FriendsFeedFooterView itself (no other mapped views).
 */
public class FriendsFeedFooterListItemBinding extends ViewDataBinding {
    @NonNull
    public final com.dravaro.ui.zap.widgets.FriendsFeedFooterView friendsFeedFooterView;
    @Nullable
    public com.dravaro.network.data.zap.FeedChainItem feedChainItem;

    public FriendsFeedFooterListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The single mapped slot, index 0, is the root; the cast throws if the layout's root is
        // another view type.
        this.friendsFeedFooterView = (com.dravaro.ui.zap.widgets.FriendsFeedFooterView) mapBindings(bindingComponent, root, 1, null, null)[0];
        // Clearing the tag removes the layout's binding marker from the footer view.
        this.friendsFeedFooterView.setTag(null);
        // Tagging the root with this binding lets later lookups of the root view return this
        // instance.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // With no bound expressions, there is never anything pending.
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the only one accepted and is cast to FeedChainItem, throwing on another
        // type; other ids return false so the caller knows this layout lacks them.
        if (variableId == 1) {
            this.feedChainItem = (com.dravaro.network.data.zap.FeedChainItem) variable;
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is handled.
        return false;
    }
}
