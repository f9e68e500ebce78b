/*
 * Same data binding as OtpErrorBinding but built on AltBaseDataBinding. The constructor maps three
 * child views, tags the root and requests a rebind, and executeBindings then only resets the dirty
 * flags.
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

public final class OtpErrorBindingImpl extends AltBaseDataBinding {

    public static final SparseIntArray viewIdToIndex =
        new SparseIntArray();
    static {
        viewIdToIndex.put(R.id.otp_error_image,1);
        viewIdToIndex.put(R.id.otp_error_text,2);
        viewIdToIndex.put(R.id.otp_error_cta,3);
    }
    public long dirtyFlags = -1;

    public OtpErrorBindingImpl(DataBindingComponent cc, 
    @NonNull View vv) {
        super(vv, cc);
        // mapBindings walks the view tree and fills a 4-slot array: the root goes in slot 0 and
        // each id from viewIdToIndex goes in its slot, 1 to 3.
        final Object[] objects = ViewDataBinding.mapBindings(cc, vv, 4, null, viewIdToIndex);
        final TextView localCTAView = (TextView) objects[3];
        final ImageView localIconImage = (ImageView) objects[1];
        final TextView localErrorText = (TextView) objects[2];
        ((ConstraintLayout) objects[0]).setTag(null);
        vv.setTag(R.id.dataBinding, this);
       // invalidateAll sets the flags to 1 and calls requestRebind, which schedules
       // executeBindings rather than running it here.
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
        // Accepts every variable id and keeps no value, so no later binding step sees it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
