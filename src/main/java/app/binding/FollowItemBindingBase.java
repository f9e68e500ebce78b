/*
 * Abstract data-binding base for follow-list item rows, created with no observed local fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FollowItemBindingBase extends ViewDataBinding {
    public static final int NO_ID = 0;

    public FollowItemBindingBase(Object component, View root) {
        super(component, root, 0);
    }
}
