/*
 * Binds a zap list item. mapBindings fills seven slots, the root ConstraintLayout at 0 and six
 * id-marked views at 1 to 6. All seven go to the base constructor, so every mapped view is kept.
 * The root's plain tag is cleared, the binding is stored under the dataBinding key, and
 * invalidateAll schedules a pass that only resets the flags.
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

public final class ZapItemBinding extends ZapItemBaseBinding {
    /**
     * -1 at creation, 1 after invalidateAll and 0 after executeBindings; hasPendingBindings is
     * true while the value is nonzero.
     */
    public long mDirtyFlags = -1L;

    /**
     * Example: R.id.deletedZapView maps to 6, so bindings[6] is cast to ImageView and becomes
     * deletedZapView. The 7 passed to mapBindings must stay one above the highest slot, 6.
     */
    public static final SparseIntArray viewIndexById;

    static {
        viewIndexById = new SparseIntArray();
        viewIndexById.put(R.id.userImage, 1);
        viewIndexById.put(R.id.name, 2);
        viewIndexById.put(R.id.date, 3);
        viewIndexById.put(R.id.imageOriginalZap, 4);
        viewIndexById.put(R.id.viewOriginal, 5);
        viewIndexById.put(R.id.deletedZapView, 6);
    }

    public ZapItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIndexById));
    }

    // Receives the views mapped from the layout.
    private ZapItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (TextView) bindings[3],
                (ImageView) bindings[6],
                (ImageView) bindings[4],
                (TextView) bindings[2],
                (ConstraintLayout) bindings[0],
                (ImageView) bindings[1],
                (TextView) bindings[5]);
        // rootLayout is slot 0, so this clears the root layout's plain tag before the keyed tag is
        // set below.
        rootLayout.setTag(null);
        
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
