/*
 * Binds a layout whose root is a ConstraintLayout holding one ImageView, which is passed to the
 * SingleImageBinding constructor. No variables exist, so executeBindings() only zeroes the flags.
 * Construction maps two slots, keeps slot 1, tags the root so the binding can be looked up from
 * it, and calls invalidateAll() to schedule the first pass.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class EmojiIconBinding extends SingleImageBinding {

    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ivEmoji, 1);
    }

    public EmojiIconBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 sizes the array for the root plus the one id in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }
    private EmojiIconBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (android.widget.ImageView) bindings[1]
        );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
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
            // This is the only bit used; any nonzero value makes hasPendingBindings() true.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * The initializer runs before the constructor body, so the constructor's invalidateAll() always replaces
     * this with 1.
     */
    public  long mDirtyFlags = -1;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is reported as set, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
