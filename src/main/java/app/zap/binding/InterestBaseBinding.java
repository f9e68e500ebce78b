/*
 * Abstract binding base for the user interest layout; it tracks no observable fields and exposes
 * DEFAULT_VALUE, fixed at 0.
 */
package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class InterestBaseBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public InterestBaseBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
