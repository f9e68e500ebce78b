/*
 * Builds the user-avatar binding. Six view ids map to slots 1 to 6, and mapBindings fills a 7-slot
 * array with the root at slot 0. The private constructor passes three slots to the parent's fields
 * and casts the other three, one of them to CircleImageView. Its rebind cycle only sets dirtyFlags
 * in invalidateAll and clears it in executeBindings.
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
import gg.veldafen.streamer.utils.ui.CircleImageView;

public final class UserAvatarBindingImpl extends UserAvatarBinding {

    /**
     * Example: select_user is slot 5; the constructor casts it to ImageView and passes it first,
     * as selectUser.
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
        sparseIntArray.put(gg.veldafen.android.R.id.seperator, 6);
    }

    public long dirtyFlags = -1L;

    public UserAvatarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 covers slots 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdToIndex));
    }

    private UserAvatarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[2]
                );
        // Views without a field of their own are still cast to check their type
        CircleImageView bgStroke = (CircleImageView) bindings[1];
        ImageView separator = (ImageView) bindings[6];
        TextView userSubtext = (TextView) bindings[4];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // This tag lets a lookup from the root view return this binding.
        root.setTag(R.id.dataBinding, this);
        // Runs last, so the first pass is scheduled only after the fields and the tag are in
        // place.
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
        // Uses the same lock as the writers, so the long is never read mid-write.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts every id and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Resets to zero until invalidateAll() runs again.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false: no fields are tracked, so no change causes a rebind.
        return false;
    }
}
