/*
 * Binds a layout whose root is a CardView holding an image, and has no variables to bind. The
 * public constructor maps the views into a two-slot array. The private one casts and stores them,
 * tags the root with this binding and requests a first pass. Each later pass only clears the dirty
 * flags.
 */
package app.zap.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class CarouselImageBinding extends CardImageBinding {

    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        // Slot 1 of the mapped array is the view with this id; slot 0 is the root.
        viewIdMap.put(R.id.carousel_image, 1);
    }

    public CarouselImageBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }
    private CarouselImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A ClassCastException here means the root is not a CardView or the mapped view is not an
        // ImageView.
        super(bindingComponent, root, (androidx.cardview.widget.CardView) bindings[0], (android.widget.ImageView) bindings[1]
        );
        this.cardView.setTag(null);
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
     * The constructor's invalidateAll() always overwrites this with 0x1, and executeBindings() resets it to 0.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every id as set and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
