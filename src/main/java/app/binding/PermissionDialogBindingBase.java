/*
 * Abstract data-binding base for the permission dialog layout, with no observed local fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PermissionDialogBindingBase extends ViewDataBinding {
    public PermissionDialogBindingBase(Object component, View root) {
        super(component, root, 0);
    }
}
