/*
 * Binds an invite-contact row, with an icon and a title, on the gift binding base, and binds no
 * values. The constructor maps the views, tags the root with this binding and queues one pass,
 * which only clears dirtyFlags.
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

public final class InviteContactItemBinding extends GiftBindingBase {
   public long dirtyFlags;

   public InviteContactItemBinding(androidx.databinding.DataBindingComponent component, @NonNull View root) {
      super(component, root);
      this.dirtyFlags = -1L;
      // Three slots: the root at 0, then the icon and title at 1 and 2 from VIEW_IDS.
      Object[] bindings = ViewDataBinding.mapBindings(component, root, 3, null, VIEW_IDS);
      ImageView icContact = (ImageView) bindings[1];
      TextView title = (TextView) bindings[2];
      ((ConstraintLayout) bindings[0]).setTag(null);
      // Lets the framework look this binding up from its root view.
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
      // Every id is accepted and nothing is stored.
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
      VIEW_IDS.put(R.id.ic_contact, 1);
      VIEW_IDS.put(com.razorpay.R.id.title, 2);
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
