/*
 * Builds the navigation request for one action id with a single string argument. The constructor
 * rejects null and stores the value. getArguments copies it into a new Bundle, while equals,
 * hashCode and toString read it back through getZapId.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

/**
 * Action carrying one required zapId, read back by HomeAllBriraRioListFragmentArgs.fromBundle under
 * the same key.
 */
public final class ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment implements NavDirections {
   /**
    * Public and mutable, so anything that changes this map after construction also changes what
    * getArguments emits and how equals behaves.
    */
   public final HashMap arguments = new HashMap();

   public ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment(String zapId) {
      // A null zapId throws IllegalArgumentException, and no instance is created.
      if (zapId == null) {
         throw new IllegalArgumentException("Argument \"zapId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("zapId", zapId);
   }

   @Override
   @NonNull
   public final Bundle getArguments() {
      Bundle bundle = new Bundle();
      // With the constructor's check the key is always present here, so zapId is always written.
      if (this.arguments.containsKey("zapId")) {
         bundle.putString("zapId", (String)this.arguments.get("zapId"));
      }

      return bundle;
   }

   @Override
   public final int getActionId() {
      return R.id.action_homeAllZapListFragment_to_homeAllBriraRioListFragment;
   }

   @NonNull
   public final String getZapId() {
      return (String)this.arguments.get("zapId");
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o != null) {
         if (ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment.class == o.getClass()) {
            ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment other = (ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment)o;
            // Both the presence flag and the value must match. For two instances built by the
            // constructor, this comes down to String.equals on two non-null values.
            if (this.arguments.containsKey("zapId") != other.arguments.containsKey("zapId")) {
               return false;
            }
            if (this.getZapId() != null ? !this.getZapId().equals(other.getZapId()) : other.getZapId() != null) {
               return false;
            }
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Example: for zapId "a" the first argument is "a".hashCode() = 97. A null zapId would pass
      // 0 instead.
      return com.google.android.gms.common.internal.NavActionHash.combine(this.getZapId() != null ? this.getZapId().hashCode() : 0, 31, 31,
            R.id.action_homeAllZapListFragment_to_homeAllBriraRioListFragment);
   }

   @Override
   public final String toString() {
      return "ActionHomeAllZapListFragmentToHomeAllBriraRioListFragment(actionId=2131361931){zapId=" + this.getZapId() + "}";
   }
}
