/*
 * Builds the user-item binding. Five view ids map to slots 1 to 5, and mapBindings fills a 6-slot
 * array with the root at slot 0. The private constructor passes every mapped slot to a field of
 * the parent. Then the root is tagged and invalidateAll sets dirtyFlags, which executeBindings
 * later clears without touching any view.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class UserItemBindingImpl extends UserItemBinding {

    /**
     * Example: bg_stroke is slot 1 and becomes the first field, bgStroke, while select_user is
     * slot 5 yet becomes the second field.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.id.bg_stroke, 1);
        sparseIntArray.put(gg.veldafen.android.R.id.user_profile_pic, 2);
        sparseIntArray.put(gg.veldafen.android.R.id.user_name, 3);
        sparseIntArray.put(gg.veldafen.android.R.id.user_subtext, 4);
        sparseIntArray.put(gg.veldafen.android.R.id.select_user, 5);
    }

    public long dirtyFlags = -1L;

    public UserItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 covers slots 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdToIndex));
    }

    private UserItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[4]
                );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Lets a lookup from the root view return this binding.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Locked like every other access, because Java does not guarantee atomic reads of a
        // non-volatile long without it.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clears the flag, so hasPendingBindings returns false until invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
