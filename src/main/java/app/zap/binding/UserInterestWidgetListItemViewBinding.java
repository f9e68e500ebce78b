/*
 * Binds a feed chain item and a click listener into the interest widget. setVariable with id 1
 * stores the item and asks for a rebind. executeBindings then passes the listener and the item's
 * metaData to bindWidget. No pending flag is kept, and the listener has no variable id, so callers
 * assign the field directly and it applies on the next pass.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/**
 * Binding of a feed row whose root is the com.dravaro.ui.zap.widgets.UserInterestWidgetView itself (no other mapped views). Variable 1 is the chain item whose metaData holds the interests.
 */
public class UserInterestWidgetListItemViewBinding extends ViewDataBinding {
    @NonNull
    public final com.dravaro.ui.zap.widgets.UserInterestWidgetView userInterestWidgetView;
    @Nullable
    public com.dravaro.network.data.zap.FeedChainItem feedChainItem;
    @Nullable
    public app.feed.ItemActionListener<? super gg.veldafen.auth.network.data.UserInterestObject> onUserInterestItemClickListener;

    public UserInterestWidgetListItemViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.userInterestWidgetView = (com.dravaro.ui.zap.widgets.UserInterestWidgetView) mapBindings(bindingComponent, root, 1, null, null)[0];
        this.userInterestWidgetView.setTag(null);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    protected void executeBindings() {
        // The listener is reapplied on every pass, including when it is null.
        userInterestWidgetView.setOnUserInterestItemClickListener(onUserInterestItemClickListener);
        Object metaData = feedChainItem != null ? feedChainItem.getMetaData() : null;
        // A null item and metaData of any other type both reach bindWidget as null; the third
        // argument is always null.
        com.dravaro.ui.zap.widgets.UserInterestWidgetView.Companion.bindWidget(userInterestWidgetView,
            metaData instanceof com.dravaro.network.data.zap.UserInterestFeedObject ? (com.dravaro.network.data.zap.UserInterestFeedObject) metaData : null, null);
    }

    @Override
    public boolean hasPendingBindings() {
        // There is no dirty state, so this is false even right after setVariable().
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 1) {
            this.feedChainItem = (com.dravaro.network.data.zap.FeedChainItem) variable;
            // No flag is recorded, so the rebind depends only on requestRebind().
            requestRebind();
            return true;
        }
        // Other ids return false and leave the stored item unchanged.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
