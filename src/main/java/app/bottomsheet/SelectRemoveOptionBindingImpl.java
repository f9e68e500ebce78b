/*
 * Finds the cancel, edit and remove views through mapBindings and passes them to the base class;
 * it binds no variables, so each update hook does nothing or reports nothing pending.
 */
package app.bottomsheet;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/** The plain binding of SelectRemoveOptionBinding's layout (normally generated): finds its views by id; it binds no variables. */
public final class SelectRemoveOptionBindingImpl extends SelectRemoveOptionBinding {
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        // Slots 1 to 3 must match the indexes the private constructor casts.
        viewIdToIndex.put(R.id.cancel_option, 1);
        viewIdToIndex.put(R.id.edit_option, 2);
        viewIdToIndex.put(R.id.remove_option, 3);
    }

    public SelectRemoveOptionBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 covers the highest slot in viewIdToIndex, 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdToIndex));
    }

    private SelectRemoveOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (View) bindings[1]
                , (View) bindings[2]
                , (View) bindings[3]
                );
        // Tagging the root lets DataBindingUtil.getBinding on this view return this instance.
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever marked dirty, so no binding is ever pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables to set, so every id is refused.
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
