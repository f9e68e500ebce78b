/*
 * Abstract binding base that adds nothing beyond the superclass and tracks no observable fields.
 */
package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlainViewBinding extends ViewDataBinding {
    public PlainViewBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
