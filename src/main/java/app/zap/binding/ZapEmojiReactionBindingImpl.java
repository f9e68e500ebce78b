package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dravaro.network.data.zap.TopZapReaction;
import com.dravaro.network.data.zap.reaction.ZapEmojiReactionView;

import gg.veldafen.android.R;

/**
 * Binds a TopZapReaction value into the root ZapEmojiReactionView.
 */
public final class ZapEmojiReactionBindingImpl extends ZapEmojiReactionBinding {

    @NonNull
        public final ZapEmojiReactionView reactionView;

    public ZapEmojiReactionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The root is the only view, hence count 1 and no id map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }
    private ZapEmojiReactionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(root, bindingComponent
        );
        // Throws ClassCastException if the root is not a ZapEmojiReactionView.
        this.reactionView = (com.dravaro.network.data.zap.reaction.ZapEmojiReactionView) bindings[0];
        this.reactionView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear together, so a setVariable() call during the pass leaves its bit for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TopZapReaction reactions = mReactions;

        // After invalidateAll() alone the flags are 0x2, so bind runs even while reactions is still null.
        if ((dirtyFlags & 0x3L) != 0) {
                    com.dravaro.network.data.zap.reaction.ZapEmojiReactionView.bind(this.reactionView, reactions);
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

    // bit 0x1: reactions changed, bit 0x2: full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 6 is the variable id of the reactions
        if (6 == variableId) {
            // A value of the wrong type for id 6 throws ClassCastException before any flag
            // changes.
            this.mReactions = (TopZapReaction) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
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
