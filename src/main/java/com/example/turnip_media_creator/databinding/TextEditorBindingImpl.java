/*
 * Builds the text-editor binding. Ten view ids map to slots 1 to 10, and mapBindings fills an
 * 11-slot array with the root at slot 0. The private constructor passes seven slots to the
 * parent's fields and casts the remaining three. It then tags the root and calls invalidateAll,
 * whose flag executeBindings later clears; a pass updates no view.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class TextEditorBindingImpl extends TextEditorBinding {

    /**
     * Slot order follows this table, not the fields: close_button is slot 1 and becomes
     * closeButton, while preview_image_view is slot 7 yet becomes the second field.
     */
    public static final SparseIntArray viewIdToIndex;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(gg.veldafen.android.R.id.close_button, 1);
        sparseIntArray.put(gg.veldafen.android.R.id.user_info_details, 2);
        sparseIntArray.put(gg.veldafen.android.R.id.zapper_profile_mine, 3);
        sparseIntArray.put(gg.veldafen.android.R.id.zap_action_verb, 4);
        sparseIntArray.put(gg.veldafen.android.R.id.zapper_profile_others, 5);
        sparseIntArray.put(gg.veldafen.android.R.id.zapper_profile_others_name, 6);
        sparseIntArray.put(gg.veldafen.android.R.id.preview_image_view, 7);
        sparseIntArray.put(gg.veldafen.android.R.id.add_text_cta, 8);
        sparseIntArray.put(gg.veldafen.android.R.id.add_text_et, 9);
        sparseIntArray.put(gg.veldafen.android.R.id.text_bg_selection_rv, 10);
    }

    public long dirtyFlags = -1L;

    public TextEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the ten mapped slots plus slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdToIndex));
    }

    private TextEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[7]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[6]
                );
        // Views without a field of their own are still cast to check their type
        LinearLayout addTextCta = (LinearLayout) bindings[8];
        TextView addTextEt = (TextView) bindings[9];
        LinearLayout userInfoDetails = (LinearLayout) bindings[2];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The tag lets a lookup from the root view return this binding.
        root.setTag(R.id.dataBinding, this);
        // Called last, so the first scheduled pass sees every field set.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // The instance lock keeps this long write from tearing against reads on another thread.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for later instead of running it here.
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
            // Clears the flag under the same lock, so hasPendingBindings returns false until
            // invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
