/*
 * Binds one emoji reaction row. mapBindings fills four slots, and the emoji image, user image and
 * user name text at slots 1 to 3 go, in that order, to the ReactionRowBinding constructor. The
 * root ConstraintLayout at slot 0 only has its plain tag cleared. With no variables, each binding
 * pass only resets the dirty flags.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

public final class ZapEmojiUserBinding extends ReactionRowBinding {
    /**
     * All bits are set until the constructor's invalidateAll makes it 1; executeBindings then sets
     * it to 0.
     */
    public long mDirtyFlags = -1L;

    public static final SparseIntArray viewIndexById;

    static {
        viewIndexById = new SparseIntArray();
        viewIndexById.put(gg.veldafen.android.R.id.ivEmoji, 1);
        viewIndexById.put(gg.veldafen.android.R.id.ivUser, 2);
        viewIndexById.put(gg.veldafen.android.R.id.tvUser, 3);
    }

    public ZapEmojiUserBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIndexById));
    }

    // Receives the views mapped from the layout.
    private ZapEmojiUserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view of another class at slots 1 to 3 makes these casts throw ClassCastException
        // during construction.
        super(bindingComponent, root, (ImageView) bindings[1], (ImageView) bindings[2], (AppCompatTextView) bindings[3]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        
        // Keyed tag that holds this binding on its root view so it can be found from there.
        root.setTag(gg.veldafen.android.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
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
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
