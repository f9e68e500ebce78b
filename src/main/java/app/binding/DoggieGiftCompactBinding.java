/*
 * Binds the compact gift layout, made of a stroke background, a profile picture, a user name and a
 * give button, with no bound values. Construction maps the views, tags the root and queues a pass
 * through invalidateAll(); each pass only clears dirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import gg.veldafen.android.R;

public final class DoggieGiftCompactBinding extends CompactGiftBindingBase {
   public long dirtyFlags;

   public DoggieGiftCompactBinding(androidx.databinding.DataBindingComponent component, @NonNull View root) {
      super(component, root);
      this.dirtyFlags = -1L;
      // Five slots: the root at 0 and the four VIEW_IDS views at 1 to 4, kept only as locals.
      Object[] bindings = ViewDataBinding.mapBindings(component, root, 5, null, VIEW_IDS);
      ImageView bgStroke = (ImageView) bindings[1];
      ImageView giveDoggie = (ImageView) bindings[4];
      TextView userName = (TextView) bindings[3];
      ImageView userProfilePic = (ImageView) bindings[2];
      ((ConstraintLayout) bindings[0]).setTag(null);
      // Lets the framework recover this binding from its root view.
      root.setTag(R.id.dataBinding, this);
      this.invalidateAll();
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized (this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 1L;
      }
      this.requestRebind();
   }

   @Override
   public final boolean setVariable(int variableId, Object variable) {
      // Reports every variable id as set without storing anything.
      return true;
   }

   @Override
   public final void executeBindings() {
      synchronized (this) {
         this.dirtyFlags = 0L;
      }
   }

   public static final SparseIntArray VIEW_IDS = new SparseIntArray();

   static {
      VIEW_IDS.put(R.id.bg_stroke, 1);
      VIEW_IDS.put(R.id.user_profile_pic, 2);
      VIEW_IDS.put(R.id.user_name, 3);
      VIEW_IDS.put(R.id.give_doggie, 4);
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Nothing is observed, so a field change never asks for a rebind.
      return false;
   }
}
