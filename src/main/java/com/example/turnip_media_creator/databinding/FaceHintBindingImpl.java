/*
 * Builds the face-hint binding. Four view ids map to slots 1 to 4, and mapBindings fills a 5-slot
 * array whose slot 0 is the root. The private constructor casts each slot into the parent's
 * fields, then tags the root and schedules a first pass. That pass has no views to update, so the
 * rebind cycle only sets and clears dirtyFlags.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class FaceHintBindingImpl extends FaceHintBinding {

    /**
     * Slot order is not field order: all_faces is slot 4 but is the first field passed up, so this
     * table and the casts must change together.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.id.back_icon, 1);
        sparseIntArray.put(gg.veldafen.android.R.id.source_image, 2);
        sparseIntArray.put(gg.veldafen.android.R.id.hint, 3);
        sparseIntArray.put(gg.veldafen.android.R.id.all_faces, 4);
    }

    public long dirtyFlags = -1L;

    public FaceHintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 covers slots 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdToIndex));
    }

    private FaceHintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[2]
                );
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Runs after the root tag is set, so the scheduled pass finds a fully built binding.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Exactly one bit set, enough for hasPendingBindings() to return true.
                dirtyFlags = 0x1L;
        }
        // Called outside the lock, so scheduling does not hold this instance's monitor.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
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
            // Clears pending state; hasPendingBindings() stays false until invalidateAll().
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
