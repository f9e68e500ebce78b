/*
 * Builds the AI cover binding with one pass of ViewDataBinding.mapBindings over the inflated tree,
 * then casts the filled slots into the parent's fields in constructor order. The layout binds
 * nothing, so the rebind hooks below do no work.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/** The plain binding of ActivityAiCoverBinding's layout (normally generated): finds its views by id; it binds no variables. */
public final class ActivityAiCoverBindingImpl extends ActivityAiCoverBinding {
    /**
     * Maps each layout id to its slot in the bindings array. Indices start at 1, so slot 0 is
     * never read below.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(R.id.back_button, 1);
        viewIdToIndex.put(R.id.cover_background, 2);
        viewIdToIndex.put(R.id.cover_image, 3);
        viewIdToIndex.put(R.id.description_text, 4);
        viewIdToIndex.put(R.id.face_selection_container, 5);
        viewIdToIndex.put(R.id.submit_button, 6);
    }

    public ActivityAiCoverBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is one more than the highest index, 6. A view whose id is not found leaves its slot
        // null, and a view of another type makes the casts below throw ClassCastException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdToIndex));
    }

    private ActivityAiCoverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
                , (View) bindings[6]
                );
        // Tagging the root lets DataBindingUtil.getBinding(root) return this instance later.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public void invalidateAll() {
        // Schedules a pass of executeBindings, which is empty, so the views stay as they are.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
