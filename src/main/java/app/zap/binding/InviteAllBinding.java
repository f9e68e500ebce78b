/*
 * Maps a ConstraintLayout root and four child views (three TextViews and one ImageView) into a
 * five-slot array, checks their types, and keeps none of them. The root is tagged with this
 * binding and a first pass is scheduled. Since there are no variables, every pass only zeroes the
 * dirty flags, and setVariable() changes nothing.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.binding.BaseDataBinding;
import gg.veldafen.android.R;

/**
 * Has no variables: the constructor only checks the view types, and executeBindings() binds nothing.
 */
public final class InviteAllBinding extends BaseDataBinding {

    /**
     * Maps each child view id to its slot in the array from mapBindings; slot 0 is left for the
     * root.
     */
    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.inviteAllIV, 1);
        viewIdMap.put(R.id.inviteAllHeader, 2);
        viewIdMap.put(R.id.inviteAll, 3);
        viewIdMap.put(R.id.cancel, 4);
    }

    public InviteAllBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }
    private InviteAllBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the root before the binding component, the reverse of the order that mapBindings
        // takes them.
        super(root, bindingComponent
        );
        // the mapped views are only type-checked here
        TextView cancel = (android.widget.TextView) bindings[4];
        TextView inviteAll = (android.widget.TextView) bindings[3];
        TextView inviteAllHeader = (android.widget.TextView) bindings[2];
        ImageView inviteAllIV = (android.widget.ImageView) bindings[1];
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Lets this binding be found later from its root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll() narrows it to 0x1, and executeBindings() clears it, after
     * which hasPendingBindings() reports false.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id, although no field is written.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }
}
