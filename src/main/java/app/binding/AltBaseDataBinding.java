/*
 * Abstract binding base; reorders (view, component) into ViewDataBinding's (component, view, 0).
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AltBaseDataBinding extends ViewDataBinding {
    public AltBaseDataBinding(View vv, Object cc) {
        super(cc, vv, 0);
    }
}
