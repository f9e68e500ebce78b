/*
 * Fills DialogNoTagsWarningBinding by mapping the dialog's three ids to array slots with
 * mapBindings, casting each slot to TextView in the parent's field order. With no variables
 * declared, the binding never rebinds anything.
 */
package com.example.turnip_media_creator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/** The plain binding of DialogNoTagsWarningBinding's layout (normally generated): finds its views by id; it binds no variables. */
public final class DialogNoTagsWarningBindingImpl extends DialogNoTagsWarningBinding {
    /**
     * The three ids take slots 1 to 3; slot 0 is unused.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(R.id.description_text, 1);
        viewIdToIndex.put(R.id.ok_button, 2);
        viewIdToIndex.put(R.id.title_text, 3);
    }

    public DialogNoTagsWarningBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is one more than the highest slot, 3. A missing id leaves its slot null, and a
        // non-TextView in a slot makes the cast below fail.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdToIndex));
    }

    private DialogNoTagsWarningBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                );
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reporting nothing pending makes a flush of pending bindings return before
        // executeBindings, which is empty anyway.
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
