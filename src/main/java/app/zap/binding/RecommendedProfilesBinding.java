/*
 * Binds the recommended profiles layout. mapBindings fills three slots: the root layout at 0, a
 * title at 1 and the RecyclerView at 2. Slots 0 and 2 go to the base fields, while the title is
 * only type-checked. With no variables, executeBindings only clears the dirty flags.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.R;

public final class RecommendedProfilesBinding extends RecommendedProfilesBaseBinding {
    /**
     * Every bit is set at first; the constructor's invalidateAll lowers it to 1, and
     * executeBindings lowers it to 0.
     */
    public long mDirtyFlags = -1L;

    /**
     * Keys are view ids and values are slots in the array that mapBindings returns; the 3 passed
     * to mapBindings must stay one above the highest slot.
     */
    public static final SparseIntArray viewIndexById;

    static {
        viewIndexById = new SparseIntArray();
        viewIndexById.put(R.id.title, 1);
        viewIndexById.put(gg.veldafen.android.R.id.rvRecommendedProfile, 2);
    }

    public RecommendedProfilesBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIndexById));
    }

    // Receives the views mapped from the layout.
    private RecommendedProfilesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
            (ConstraintLayout) bindings[0],
            (RecyclerView) bindings[2]);
        // Type check of a mapped view that this binding does not keep.
        final TextView title = (TextView) bindings[1];
        // bindings[0] is the same view as rootLayout, so its plain tag is cleared here before the
        // binding is stored under a keyed tag.
        rootLayout.setTag(null);
        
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
