package app.zap.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

/**
 * A ConstraintLayout root with no mapped views and no variables.
 */
public final class SimpleLayoutBinding extends ActionRowBaseBinding {

    public SimpleLayoutBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Count 1 covers only the root in slot 0.
        this(bindingComponent, root, ViewDataBinding.w(root, 1, null));
    }
    private SimpleLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(root, bindingComponent);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        u();
    }
    @Override
    public void r() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean t() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void u() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        x();
    }

    public  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean y(int variableId, @Nullable Object variable) {
        // Every id is accepted and dropped.
        boolean variableSet = true;
        return variableSet;
    }
}
