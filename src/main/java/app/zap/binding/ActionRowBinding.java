/*
 * Binds the action row layout. The public constructor has mapBindings fill a four-slot array from
 * the root and three id-marked views. The private constructor type-checks those views, tags the
 * root with this binding and schedules a first pass. Dirty flags drive the pending state, and
 * since there are no variables, executeBindings only clears them.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.razorpay.R;

public final class ActionRowBinding extends ActionRowBaseBinding {
    /**
     * Starts at -1 with every bit set, so hasPendingBindings is true before the constructor's
     * invalidateAll lowers it to 1.
     */
    public long mDirtyFlags = -1L;

    /**
     * Maps each view id to its slot in the mapBindings result; slot 0 is the root layout.
     */
    public static final SparseIntArray viewIndexById;

    static {
        viewIndexById = new SparseIntArray();
        viewIndexById.put(R.id.icon, 1);
        viewIndexById.put(gg.veldafen.android.R.id.desc, 2);
        viewIndexById.put(gg.veldafen.android.R.id.action, 3);
    }

    public ActionRowBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIndexById));
    }

    // Receives the views mapped from the layout.
    private ActionRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(root, bindingComponent);
        // Type checks of mapped views that this binding does not keep.
        final TextView action = (TextView) bindings[3];
        final TextView desc = (TextView) bindings[2];
        final ImageView icon = (ImageView) bindings[1];

        ((ConstraintLayout) bindings[0]).setTag(null);
        
        // Stores this binding on the root under a keyed tag, which is separate from the plain tag
        // cleared just above.
        root.setTag(gg.veldafen.android.R.id.dataBinding, this);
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
