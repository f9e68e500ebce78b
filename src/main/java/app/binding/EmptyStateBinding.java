package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.zap.binding.ActionRowBaseBinding;

import gg.veldafen.android.R;

   /**
    * Static empty-state layout with a single slot and no VIEW_IDS map. r() binds nothing.
    */
   public final class EmptyStateBinding extends ActionRowBaseBinding {
      public long dirtyFlags;
   
       public EmptyStateBinding(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
         super(root, bindingComponent);
         this.dirtyFlags = -1L;
         // The count 1 means only the layout at slot 0 is read.
         final Object[] bindings = ViewDataBinding.w(root, 1, null);
         ((ConstraintLayout) bindings[0]).setTag(null);
         root.setTag(R.id.dataBinding, this);
         this.u();
     }
      
           @Override
      public final boolean t() {
          synchronized (this) {
             return this.dirtyFlags != 0;
         }
     }
      
           @Override
      public final void u() {
          synchronized (this) {
             this.dirtyFlags = 1;
         }
         this.x();
     }
      
           @Override
      public final boolean y(int variableId, Object variable) {
          // Every variable id is reported as accepted, though nothing is stored.
          return true;
     }
      
           @Override
      public final void r() {
          synchronized (this) {
             this.dirtyFlags = 0;
         }
     }
      }
