/*
 * Abstract data-binding base for permission layouts, passing NO_ID (0) as the count of observed
 * local fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PermissionBindingBase extends ViewDataBinding {
    public static final int NO_ID = 0;

    public PermissionBindingBase(Object component, View root) {
        super(component, root, NO_ID);
    }
}
