/*
 * Creates the category-tab binding by mapping three view ids to slots 1 to 3. mapBindings fills a
 * 4-slot array with the root at slot 0, and the constructor casts the slots into the parent's
 * fields. The rebind cycle only switches dirtyFlags between nonzero after invalidateAll and zero
 * after executeBindings.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class CategoryTabsBindingImpl extends CategoryTabsBinding {

    /**
     * Example: the view with id close_button goes to slot 1, which the private constructor casts
     * to ImageView and passes as closeButton.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.id.close_button, 1);
        sparseIntArray.put(gg.veldafen.android.R.id.categoryTabs, 2);
        sparseIntArray.put(gg.veldafen.android.R.id.text_bg_selection_rv, 3);
    }

    public long dirtyFlags = -1L;

    public CategoryTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers slots 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdToIndex));
    }

    private CategoryTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (com.google.android.material.tabs.TabLayout) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Tagging the root with this binding lets a lookup from the view find this instance.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // A single set bit is enough for hasPendingBindings() to report pending.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Uses the same lock as invalidateAll and executeBindings, so this read never sees a
        // half-written long.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returns true for any id; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        // Resets to 0; only invalidateAll() makes hasPendingBindings() true again.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
