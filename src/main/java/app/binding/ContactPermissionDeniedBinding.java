/*
 * Binds the contact-permission-denied layout, which holds an icon, a title, a subtitle and two
 * text actions, without any bound variables. The constructor maps the views, tags the root with
 * this binding and calls invalidateAll() to queue one pass; that pass only resets dirtyFlags, so
 * the views keep the content they were inflated with.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class ContactPermissionDeniedBinding extends PermissionDialogBindingBase {
    public long dirtyFlags;

    public ContactPermissionDeniedBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // All bits are set here, then invalidateAll() narrows them to 1 so hasPendingBindings() reports a pending pass.
        long _dirtyFlags = 0xFFFFFFFFFFFFFFFFL;
        this.dirtyFlags = _dirtyFlags;
        // Six slots: the root at 0, then the icon, title, subtitle, ask-again and cancel views at
        // 1 to 5 as VIEW_IDS assigns them; they are held only as locals.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, null, VIEW_IDS);
        TextView contactPermissionAskAgain = (TextView) bindings[4];
        TextView contactPermissionCancel = (TextView) bindings[5];
        TextView contactPermissionDeniedSubTitle = (TextView) bindings[3];
        TextView contactPermissionDeniedTitle = (TextView) bindings[2];
        ImageView contactPermissionDeniedIcon = (ImageView) bindings[1];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Registers this binding on the root so the framework can look it up from the view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that invalidateAll() and executeBindings() hold when they
            // write the flags.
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
        VIEW_IDS.put(R.id.iv_contact_permission_denied, 1);
        VIEW_IDS.put(R.id.contact_permission_denied_title, 2);
        VIEW_IDS.put(R.id.contact_permission_denied_sub_title, 3);
        VIEW_IDS.put(R.id.contact_permission_ask_again, 4);
        VIEW_IDS.put(R.id.contact_permission_cancel, 5);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
