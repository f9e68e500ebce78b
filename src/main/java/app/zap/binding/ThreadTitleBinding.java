/*
 * Binds the thread title layout. Three slots from mapBindings hold the root layout, a thread image
 * and the title text, and only the title is kept, in the base class. The constructor clears the
 * root's plain tag, stores itself under the dataBinding key and schedules a pass. With no
 * variables, that pass only resets the dirty flags.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import gg.veldafen.android.R;

public final class ThreadTitleBinding extends ThreadTitleBaseBinding {
    /**
     * -1 marks all bits pending until invalidateAll sets 1; executeBindings then clears it to 0,
     * which makes hasPendingBindings false.
     */
    public long mDirtyFlags = -1L;

    /**
     * Maps the thread and title ids to slots 1 and 2, leaving slot 0 for the root layout.
     */
    public static final SparseIntArray viewIndexById;

    static {
        viewIndexById = new SparseIntArray();
        viewIndexById.put(R.id.thread, 1);
        viewIndexById.put(com.razorpay.R.id.title, 2);
    }

    public ThreadTitleBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIndexById));
    }

    // Receives the views mapped from the layout.
    private ThreadTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 
            (TextView) bindings[2]);
        // Type check of a mapped view that this binding does not keep.
        final ImageView thread = (ImageView) bindings[1];
        ((ConstraintLayout) bindings[0]).setTag(null);
        
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
