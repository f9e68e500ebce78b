/*
 * Fills AddOrPickFriendBinding from the inflated root. mapBindings collects every view whose id is
 * listed in viewIdToIndex into an array, and the private constructor casts those slots into the
 * parent's sixteen fields. No variables exist, so every rebind hook either does nothing or reports
 * that nothing changed.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/** The plain binding of AddOrPickFriendBinding's layout (normally generated): finds its views by id; it binds no variables. */
public final class AddOrPickFriendBindingImpl extends AddOrPickFriendBinding {
    /**
     * Slots run from 1 to 16 in the same order as the parent's constructor parameters; slot 0 has
     * no id mapped to it and is never read.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(R.id.cancel_button, 1);
        viewIdToIndex.put(R.id.contact_list_layout, 2);
        viewIdToIndex.put(R.id.loader_view, 3);
        viewIdToIndex.put(R.id.pick_friend_button, 4);
        viewIdToIndex.put(R.id.search_input, 5);
        viewIdToIndex.put(R.id.search_layout, 6);
        viewIdToIndex.put(R.id.upload_hint, 7);
        viewIdToIndex.put(R.id.upload_options, 8);
        viewIdToIndex.put(R.id.default_layout, 9);
        viewIdToIndex.put(R.id.search_title, 10);
        viewIdToIndex.put(R.id.contacts_recycler_view, 11);
        viewIdToIndex.put(R.id.results_list, 12);
        viewIdToIndex.put(R.id.empty_results_view, 13);
        viewIdToIndex.put(R.id.results_footer, 14);
        viewIdToIndex.put(R.id.loading_view, 15);
        viewIdToIndex.put(R.id.error_view, 16);
    }

    public AddOrPickFriendBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the highest slot, 16, plus one. An id missing from the inflated layout leaves its
        // slot null, and that null is passed on to the matching field.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, viewIdToIndex));
    }

    private AddOrPickFriendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must line up with the parent's parameter list. Slots 5 and 11 are narrowed
        // to EditText and RecyclerView, so a layout change to either view's type makes this cast
        // throw ClassCastException.
        super(bindingComponent, root
                , (View) bindings[1]
                , (View) bindings[2]
                , (View) bindings[3]
                , (View) bindings[4]
                , (android.widget.EditText) bindings[5]
                , (View) bindings[6]
                , (View) bindings[7]
                , (View) bindings[8]
                , (View) bindings[9]
                , (View) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
                , (View) bindings[12]
                , (View) bindings[13]
                , (View) bindings[14]
                , (View) bindings[15]
                , (View) bindings[16]
                );
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can find it again.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public void invalidateAll() {
        // Requests a rebind whose executeBindings is empty, so invalidating changes no view.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so setting a variable from outside leaves the views
        // unchanged.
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
