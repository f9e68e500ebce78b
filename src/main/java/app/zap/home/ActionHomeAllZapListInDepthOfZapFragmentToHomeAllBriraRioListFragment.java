/*
 * Navigation request for a single action id that passes one required zapId string. It uses the
 * same key that HomeAllBriraRioListFragmentArgs.fromBundle requires. The constructor checks and
 * stores the value, and getArguments, getZapId, equals, hashCode and toString all read it from the
 * arguments map.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment implements NavDirections {
   public final HashMap arguments = new HashMap();

   public ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment(String zapId) {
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
      // This guard matters only if the public map is changed after construction. Otherwise zapId
      // is always written.
      if (this.arguments.containsKey("zapId")) {
         bundle.putString("zapId", (String)this.arguments.get("zapId"));
      }

      return bundle;
   }

   @Override
   public final int getActionId() {
      return R.id.action_homeAllZapListInDepthOfZapFragment_to_homeAllBriraRioListFragment;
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
         if (ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment.class == o.getClass()) {
            ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment other = (ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment)o;
            // Key presence is compared first, then the values, with null-safe equality.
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
      // The zapId hash (0 for null), the constants 31 and 31, and this action's id go to
      // NavActionHash.combine.
      return com.google.android.gms.common.internal.NavActionHash.combine(this.getZapId() != null ? this.getZapId().hashCode() : 0, 31, 31,
            R.id.action_homeAllZapListInDepthOfZapFragment_to_homeAllBriraRioListFragment);
   }

   @Override
   public final String toString() {
      return "ActionHomeAllZapListInDepthOfZapFragmentToHomeAllBriraRioListFragment(actionId=2131361937){zapId=" + this.getZapId() + "}";
   }
}
