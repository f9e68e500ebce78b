/*
 * Binds the add-interest layout. mapBindings fills eight slots, the root layout at 0 and seven
 * id-marked views at 1 to 7, which the constructor only type-checks. None is kept, so callers
 * reach nothing but the root through the superclass. The dirty flags follow the usual cycle: -1 at
 * creation, 1 after invalidateAll and 0 after executeBindings, which binds nothing because there
 * are no variables.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public final class UserInterestBinding extends InterestBaseBinding {
    public long mDirtyFlags = -1L;

    /**
     * Keys are view ids and values are slots, so closeAddInteretWindow lands at 1 and
     * userInterestSelectionDone at 7. The 8 passed to mapBindings must stay one above the highest
     * slot.
     */
    public static final SparseIntArray viewIndexById;

    static {
        viewIndexById = new SparseIntArray();
        viewIndexById.put(gg.veldafen.android.R.id.closeAddInteretWindow, 1);
        viewIndexById.put(com.karumi.dexter.R.id.container, 2);
        viewIndexById.put(gg.veldafen.android.R.id.userInterestTitle, 3);
        viewIndexById.put(gg.veldafen.android.R.id.userInterestSubTitle, 4);
        viewIndexById.put(gg.veldafen.android.R.id.userInterestRV, 5);
        viewIndexById.put(gg.veldafen.android.R.id.selectInterestCount, 6);
        viewIndexById.put(gg.veldafen.android.R.id.userInterestSelectionDone, 7);
    }

    public UserInterestBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIndexById));
    }

    // Receives the views mapped from the layout.
    private UserInterestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Type checks of mapped views that this binding does not keep.
        final ImageView closeButton = (ImageView) bindings[1];
        // A view of a different class at any of these slots makes its cast throw
        // ClassCastException while the binding is built.
        final ConstraintLayout container = (ConstraintLayout) bindings[2];
        final TextView selectedCount = (TextView) bindings[6];
        final RecyclerView interestList = (RecyclerView) bindings[5];
        final TextView doneButton = (TextView) bindings[7];
        final TextView subTitle = (TextView) bindings[4];
        final TextView title = (TextView) bindings[3];

        ((ConstraintLayout) bindings[0]).setTag(null);
        
        // Keyed tag that stores this binding on the root, apart from the plain tag cleared just
        // above.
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
        // Returns true for any id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
