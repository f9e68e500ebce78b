/*
 * Builds the camera-layout binding from an inflated view tree. A static table gives each view id a
 * slot, mapBindings fills a 19-slot array from the tree, and the private constructor casts the
 * slots into the parent's fields. No view gets a computed value, so the rebind cycle only moves
 * dirtyFlags: invalidateAll sets it and schedules a pass, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class CameraLayoutBindingImpl extends CameraLayoutBinding {

    /**
     * Gives each view id its slot, 1 through 18, in the array from mapBindings; slot 0 is the
     * root, which is found by its tag and has no entry here. If a slot is renumbered, the matching
     * cast in the private constructor must change too.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.id.parent_container, 1);
        sparseIntArray.put(gg.veldafen.android.R.id.close_button, 2);
        sparseIntArray.put(gg.veldafen.android.R.id.vertical_actions, 3);
        sparseIntArray.put(gg.veldafen.android.R.id.rotate_camera, 4);
        sparseIntArray.put(gg.veldafen.android.R.id.flash_icon, 5);
        sparseIntArray.put(gg.veldafen.android.R.id.image_search, 6);
        sparseIntArray.put(gg.veldafen.android.R.id.user_info_details, 7);
        sparseIntArray.put(gg.veldafen.android.R.id.zapper_profile_mine, 8);
        sparseIntArray.put(gg.veldafen.android.R.id.zap_action_verb, 9);
        sparseIntArray.put(gg.veldafen.android.R.id.zapper_profile_others, 10);
        sparseIntArray.put(gg.veldafen.android.R.id.zapper_profile_others_name, 11);
        sparseIntArray.put(gg.veldafen.android.R.id.zappingSecretly, 12);
        sparseIntArray.put(gg.veldafen.android.R.id.capture_container, 13);
        sparseIntArray.put(gg.veldafen.android.R.id.textureView, 14);
        sparseIntArray.put(gg.veldafen.android.R.id.cover_selected, 15);
        sparseIntArray.put(gg.veldafen.android.R.id.camera_capture_button, 16);
        sparseIntArray.put(gg.veldafen.android.R.id.gallery_stroke, 17);
        sparseIntArray.put(gg.veldafen.android.R.id.gallery_icon, 18);
    }

    /**
     * Starts with every bit set. The constructor's call to invalidateAll() then sets it to exactly 1.
     */
    public long dirtyFlags = -1L;

    public CameraLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array length: the 18 mapped slots plus slot 0. The null argument means no
        // included layouts are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, viewIdToIndex));
    }

    private CameraLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.Button) bindings[16]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[4]
                , (com.lanvora.customview.AutoFitTextureView) bindings[14]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                );
        // Views without a field of their own are still cast to check their type
        CardView captureContainer = (CardView) bindings[13];
        ConstraintLayout parentContainer = (ConstraintLayout) bindings[1];
        LinearLayout userInfoDetails = (LinearLayout) bindings[7];
        LinearLayout verticalActions = (LinearLayout) bindings[3];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Storing this binding on the root under the dataBinding id lets a later lookup from the
        // view return this instance.
        root.setTag(R.id.dataBinding, this);
        // Runs last, so the first scheduled pass sees every field assigned and the root tagged.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // Java does not guarantee atomic writes to a non-volatile long, so every read and write of
        // dirtyFlags takes this instance's lock.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts: both the initial -1 and the 1 set by invalidateAll report
            // pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and value; nothing is stored and dirtyFlags is left alone, so
        // no pass is scheduled.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        // Clears every flag, so hasPendingBindings() reports false until invalidateAll() runs again.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
