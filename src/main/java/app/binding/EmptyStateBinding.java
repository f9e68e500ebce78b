/*
 * Binds an empty-state layout that has only its root view and no values. Construction tags the
 * root with this binding and queues one pass, which only resets dirtyFlags to 0.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.zap.binding.ActionRowBaseBinding;

import gg.veldafen.android.R;

   /**
    * Static empty-state layout with a single slot and no VIEW_IDS map. executeBindings() binds nothing.
    */
   public final class EmptyStateBinding extends ActionRowBaseBinding {
      public long dirtyFlags;
   
       public EmptyStateBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
         // This base constructor takes the root first and the component second.
         super(root, bindingComponent);
         this.dirtyFlags = -1L;
         // A single slot and a null id map, so only the root layout is found.
         final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null);
         ((ConstraintLayout) bindings[0]).setTag(null);
         root.setTag(R.id.dataBinding, this);
         this.invalidateAll();
     }
      
           @Override
      public final boolean hasPendingBindings() {
          synchronized (this) {
             return this.dirtyFlags != 0;
         }
     }
      
           @Override
      public final void invalidateAll() {
          synchronized (this) {
             // While a bit is set, hasPendingBindings() stays true until executeBindings() runs.
             this.dirtyFlags = 1;
         }
         this.requestRebind();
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
      

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Nothing is observed, so this never requests a rebind.
      return false;
   }
}
