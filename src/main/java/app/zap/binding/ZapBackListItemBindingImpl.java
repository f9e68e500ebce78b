package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.FeedChainItem;
import com.dravaro.ui.zap.widgets.TurnipBrirarioZapView;

import zap.views.TurnipBaseZapView;
import gg.veldafen.android.R;

public final class ZapBackListItemBindingImpl extends ZapBackListItemBinding {

    public ZapBackListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The root is the only view, in slot 0, so no id map is passed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }
    private ZapBackListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Throws ClassCastException if the layout root is not a TurnipBrirarioZapView.
        super(bindingComponent, root, (com.dravaro.ui.zap.widgets.TurnipBrirarioZapView) bindings[0]
        );
        this.zapBackView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a setVariable() call during a pass sets a fresh bit for
        // the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedChainItem feedChainItem = mFeedChainItem;

        // Either bit binds: after invalidateAll() alone the flags are 0x2, and 0x2 & 0x3 = 2, so
        // bindFeed can receive a null item, and then binds nothing.
        if ((dirtyFlags & 0x3L) != 0) {
                    TurnipBaseZapView.bindFeed(this.zapBackView, feedChainItem);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // bit 0x1: feed chain item changed, bit 0x2: full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the variable id of the feed chain item
        if (2 == variableId) {
            // A null is stored as is; a value of another type throws ClassCastException before any
            // flag changes.
            this.mFeedChainItem = (FeedChainItem) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyChange();
            requestRebind();
        }
        else {
            // Other ids are left to the caller, which sees false.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
