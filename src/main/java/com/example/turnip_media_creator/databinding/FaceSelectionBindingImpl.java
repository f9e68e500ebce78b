/*
 * Builds the face-selection binding. Eight view ids map to slots 1 to 8, and mapBindings fills a
 * 9-slot array with the root at slot 0. The private constructor hands five slots to the parent's
 * fields and only casts the other three. After tagging the root it calls invalidateAll; from then
 * on dirtyFlags stays nonzero until executeBindings clears it.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class FaceSelectionBindingImpl extends FaceSelectionBinding {

    /**
     * Slots 4, 5 and 7 have no field in the parent; they are still mapped, so their views land in
     * the array and get cast.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.id.cover_image, 1);
        sparseIntArray.put(gg.veldafen.android.R.id.face_selection_container, 2);
        sparseIntArray.put(gg.veldafen.android.R.id.fantasy_icon, 3);
        sparseIntArray.put(gg.veldafen.android.R.id.desc_text, 4);
        sparseIntArray.put(gg.veldafen.android.R.id.tip_text, 5);
        sparseIntArray.put(gg.veldafen.android.R.id.background_image, 6);
        sparseIntArray.put(gg.veldafen.android.R.id.background_image_shadow, 7);
        sparseIntArray.put(gg.veldafen.android.R.id.done_cta, 8);
    }

    public long dirtyFlags = -1L;

    public FaceSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the eight mapped slots plus slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdToIndex));
    }

    private FaceSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[8]
                , (android.widget.LinearLayout) bindings[2]
                , (com.airbnb.lottie.LottieAnimationView) bindings[3]
                );
        // Views without a field of their own are still cast to check their type
        ImageView backgroundImageShadow = (ImageView) bindings[7];
        TextView descText = (TextView) bindings[4];
        TextView tipText = (TextView) bindings[5];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Through this tag, a later lookup from the root view returns this instance.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // The lock stops this long write from interleaving with the read in hasPendingBindings on
        // another thread.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a pass is due; the initial -1 already counts, even before
            // invalidateAll runs.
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
            // Back to zero until invalidateAll() runs again.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every reported field change is ignored.
        return false;
    }
}
