/*
 * Builds the image-upload binding. Seven view ids map to slots 1 to 7, and mapBindings fills an
 * 8-slot array whose slot 0 is the root. The private constructor passes four slots to the parent's
 * fields and casts the other three. Its rebind cycle updates no views and only moves dirtyFlags
 * between nonzero and zero.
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

public final class ImageUploadBindingImpl extends ImageUploadBinding {

    /**
     * Example: the background_image view goes to slot 6, which the private constructor casts to
     * ImageView and passes second, as backgroundImage.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.id.back_icon, 1);
        sparseIntArray.put(gg.veldafen.android.R.id.original_pic, 2);
        sparseIntArray.put(com.razorpay.R.id.title, 3);
        sparseIntArray.put(gg.veldafen.android.R.id.desc_text, 4);
        sparseIntArray.put(gg.veldafen.android.R.id.upload_another, 5);
        sparseIntArray.put(gg.veldafen.android.R.id.background_image, 6);
        sparseIntArray.put(gg.veldafen.android.R.id.background_image_shadow, 7);
    }

    public long dirtyFlags = -1L;

    public ImageUploadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 covers slots 0 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdToIndex));
    }

    private ImageUploadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[5]
                );
        // Views without a field of their own are still cast to check their type
        ImageView backgroundImageShadow = (ImageView) bindings[7];
        TextView descText = (TextView) bindings[4];
        TextView title = (TextView) bindings[3];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Storing this binding on the root lets code that holds only the view get this instance
        // back.
        root.setTag(R.id.dataBinding, this);
        // Runs last, so the first pass is scheduled only once the fields and the tag are set.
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
        synchronized(this) {
            // Any nonzero value counts, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any id is accepted and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Zero means nothing pending until invalidateAll() is called again.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, so no field change leads to a rebind.
        return false;
    }
}
