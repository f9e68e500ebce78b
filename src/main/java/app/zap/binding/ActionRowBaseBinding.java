/*
 * Abstract data binding base for the action row layout that tracks no observable fields.
 */
package app.zap.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActionRowBaseBinding extends ViewDataBinding {

    public ActionRowBaseBinding(View root, Object bindingComponent) {
        super(bindingComponent, root, 0);
    }
}
