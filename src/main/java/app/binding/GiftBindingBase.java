/*
 * Abstract data-binding base for gift rows, built with no observed local fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class GiftBindingBase extends ViewDataBinding {
   public GiftBindingBase(Object component, View root) {
      super(component, root, 0);
   }
}
