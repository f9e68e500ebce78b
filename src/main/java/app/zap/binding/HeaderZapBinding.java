/*
 * Binds one header zap view to one FeedChainItem. setVariable stores the item and sets dirty bit
 * 1, and invalidateAll sets bit 2. executeBindings takes and clears the flags under the lock, then
 * passes the current item to TurnipBaseZapView.bindFeed if either bit was set.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.HeaderZapView;

import zap.views.TurnipBaseZapView;

public final class HeaderZapBinding extends HeaderZapBaseBinding {
    /**
     * Two bits are used: 1 means zapItem changed and 2 means rebind everything. The starting value
     * -1 has both set.
     */
    public long mDirtyFlags = -1L;

    public HeaderZapBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root,
            (HeaderZapView) mapBindings(bindingComponent, root, 1, null, null)[0]);
        headerZapView.setTag(null);
        
        root.setTag(gg.veldafen.android.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FeedChainItem zapItem = this.zapItem;
        // Example: after setVariable alone the flags are 1, and 1 & 3 = 1; after invalidateAll
        // they are 2, and 2 & 3 = 2. Both cases bind.
        if ((dirtyFlags & 0x3L) != 0) {
            TurnipBaseZapView.bindFeed(headerZapView, zapItem);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // 2 is the id of the zapItem variable
        if (2 == variableId) {
            this.zapItem = (FeedChainItem) value;
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }
            // notifyChange tells observers of this binding; requestRebind schedules
            // executeBindings instead of running it here.
            notifyChange();
            requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
