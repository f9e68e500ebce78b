/*
 * Data binding for a layout with three mapped child views. The constructor maps them, tags the
 * root with this binding and schedules a rebind. The rebind only clears the dirty flags, since no
 * variables or observed fields are declared.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class OtpErrorBinding extends BaseDataBinding {

    /**
     * Maps each child view id to its slot in the array that mapBindings fills. Slot 0 holds the
     * root, so the ids use slots 1 to 3 and the array size is 4.
     */
    public static final SparseIntArray viewIdToIndex =
        new SparseIntArray();
    static {
        viewIdToIndex.put(R.id.otp_error_image,1);
        viewIdToIndex.put(R.id.otp_error_text,2);
        viewIdToIndex.put(R.id.otp_error_cta,3);
    }
    /**
     * -1 sets all bits, so bindings count as pending from construction.
     */
    public long dirtyFlags = -1;

    public OtpErrorBinding(DataBindingComponent cc, 
    @NonNull View vv) {
        super(vv, cc);
        final Object[] objects = ViewDataBinding.mapBindings(cc, vv, 4, null, viewIdToIndex);
        final TextView localCTAView = (TextView) objects[3];
        final ImageView localIconImage = (ImageView) objects[1];
        final TextView localErrorText = (TextView) objects[2];
        ((ConstraintLayout) objects[0]).setTag(null);
        // Registers this object under R.id.dataBinding so the binding can be fetched back from the
        // root view.
        vv.setTag(R.id.dataBinding,this);
       invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0 |  0x1L;
        }
        requestRebind();
    }
    @Override
    public final boolean setVariable(int vv, Object cc) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
