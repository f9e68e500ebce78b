/*
 * Abstract data-binding base for the compact gift row, built with zero observed local fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CompactGiftBindingBase extends ViewDataBinding {
   public CompactGiftBindingBase(Object component, View root) {
      super(component, root, 0);
   }
}
