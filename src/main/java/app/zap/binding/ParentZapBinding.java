/*
 * Binds one TurnipParentZapView to a FeedChainItem. Setting variable id 2 stores the item and
 * raises bit 1, and invalidateAll raises bit 2. Each executeBindings swaps the flags for 0 under
 * the lock, then calls TurnipBaseZapView.bindFeed with the current item if either bit is present.
 */
package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.TurnipParentZapView;

import zap.views.TurnipBaseZapView;

public final class ParentZapBinding extends ParentZapBaseBinding {
    /**
     * Bit 1 tracks zapItem changes and bit 2 a full rebind; starting at -1 keeps both set.
     */
    public long mDirtyFlags = -1L;

    public ParentZapBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root,
            (TurnipParentZapView) mapBindings(bindingComponent, root, 1, null, null)[0]);
        parentZap.setTag(null);
        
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
        // Masking with 0x3 accepts either cause: flags of 1 from setVariable give 1, and 2 from
        // invalidateAll give 2. If both happened before a pass, the flags are 3.
        if ((dirtyFlags & 0x3L) != 0) {
            TurnipBaseZapView.bindFeed(parentZap, zapItem);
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
            notifyChange();
            requestRebind();
        }
        else {
            // Any other id returns false, so the caller sees that the value was not taken.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
