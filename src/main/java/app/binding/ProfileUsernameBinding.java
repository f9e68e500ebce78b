/*
 * Puts the username of a recommended profile into one TextView. setVariable() stores the profile
 * and sets a dirty bit, and executeBindings() takes and clears the flags under the lock, then
 * writes the text only when a bit was set.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import gg.veldafen.android.R;
import gg.veldafen.android.network.data.onboarding.RecommendedProfileResponseBody;

   /**
    * Shows a recommended profile's username. Dirty bit 1 marks a new profile and bit 2 marks a
    * full rebind from invalidateAll().
    */
   public final class ProfileUsernameBinding extends ProfileUsernameBindingBase {
      public long dirtyFlags;
   
   @NonNull
   public final TextView usernameView;
   
       public ProfileUsernameBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
         super(root, bindingComponent);
         this.dirtyFlags = -1L;
         // Two slots with no id map: the root layout at 0 and the username view at 1.
         final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null);
         ((ConstraintLayout) bindings[0]).setTag(null);
         this.usernameView = (TextView) bindings[1];
         this.usernameView.setTag(null);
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
             this.dirtyFlags = 2;
         }
         this.requestRebind();
     }
      
           @Override
      public final boolean setVariable(int variableId, Object variable) {
          boolean variableSet = true;
         // Only id 7 is accepted; any other id returns false and leaves the profile unchanged.
         if (7 == variableId) {
             this.profile = (RecommendedProfileResponseBody) variable;
             synchronized (this) {
                this.dirtyFlags |= 0x1;
            }
            this.notifyChange();
            this.requestRebind();
         }
         else {
             variableSet = false;
         }
         return variableSet;
     }
      
           @Override
      public final void executeBindings() {
         long dirtyFlags = 0;
         synchronized (this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets new bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
             this.dirtyFlags = 0;
         }
         final RecommendedProfileResponseBody profile = this.profile;
         java.lang.String username = null;
         // Example: after invalidateAll() the flags are 2, so 2 & 3 is non-zero; with profile
         // null, username stays null and the text is set to null.
         if ((dirtyFlags & 0x3L) != 0 && profile != null) {
             username = profile.getUsername();
         }
         // The text is written whenever a bit is set, even for a null profile, so the old name is
         // replaced.
         if ((dirtyFlags & 0x3L) != 0) {
             TextViewBindingAdapter.setText(this.usernameView, username);
         }
     }
      

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
