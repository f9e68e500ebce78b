/*
 * Binds the full gift row, which adds a give container with its own text and icon to the stroke,
 * picture and name views. The constructor maps seven slots, tags the root with this binding and
 * calls invalidateAll(), which leaves dirtyFlags at 1 until the queued pass clears it.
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

/**
 * Static gift row. Its views are looked up but held only as locals, and executeBindings() binds nothing.
 */
public final class DoggieGiftItemBinding extends GiftBindingBase {
   public long dirtyFlags;

   public DoggieGiftItemBinding(androidx.databinding.DataBindingComponent component, @NonNull View root) {
      super(component, root);
      this.dirtyFlags = -1L;
      // Slot 0 is the root layout; VIEW_IDS places the six child views at 1 to 6.
      Object[] bindings = ViewDataBinding.mapBindings(component, root, 7, null, VIEW_IDS);
      ImageView bgStroke = (ImageView) bindings[1];
      // The give_doggie slot is cast to ConstraintLayout, so the inflated view for that id must be
      // of that type or the cast throws ClassCastException.
      ConstraintLayout giveDoggie = (ConstraintLayout) bindings[4];
      ImageView giveIv = (ImageView) bindings[6];
      TextView giveTv = (TextView) bindings[5];
      TextView userName = (TextView) bindings[3];
      ImageView userProfilePic = (ImageView) bindings[2];
      ((ConstraintLayout) bindings[0]).setTag(null);
      // Associates this binding with the root so the framework can fetch it from the view.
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
      return true;
   }

   @Override
   public final void executeBindings() {
      // With no variables, a rebind just clears the flags so hasPendingBindings() reports nothing pending.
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
      VIEW_IDS.put(R.id.give_tv, 5);
      VIEW_IDS.put(R.id.give_iv, 6);
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
