/*
 * Binds a layout made of a root and a title TextView, with no bound values. Construction maps both
 * views, tags the root with this binding and queues one pass through invalidateAll(); the pass
 * only clears dirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.razorpay.R;

public final class TitleBinding extends PermissionBindingBase {
    public long dirtyFlags;

    public TitleBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // All 64 bits are set here, and invalidateAll() below replaces them with 1.
        long _dirtyFlags = 0xFFFFFFFFFFFFFFFFL;
        this.dirtyFlags = _dirtyFlags;
        // Two slots: the root at 0 and the title at 1, whose id comes from the imported library R
        // class.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, null, VIEW_IDS);
        TextView title = (TextView) bindings[1];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The dataBinding tag id comes from the app's own R class, because the imported R here is
        // the library one.
        root.setTag(gg.veldafen.android.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.title, 1);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
