/*
 * Navigation action whose destination is the screen it starts from, carrying one required zapId
 * string. The constructor stores zapId in the arguments map, and getArguments copies it into a
 * Bundle under the same key. equals compares by that value, and hashCode mixes it with the fixed
 * action id.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class ActionHomeAllBriraRioListFragmentSelf3 implements NavDirections {
   /**
    * Argument values keyed by their Bundle names. The constructor fills it, and every getter reads
    * from it.
    */
   public final HashMap arguments = new HashMap();

   public ActionHomeAllBriraRioListFragmentSelf3(String zapId) {
      // Null is rejected before anything is stored, so an instance built here never holds a null
      // zapId.
      if (zapId == null) {
         throw new IllegalArgumentException("Argument \"zapId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("zapId", zapId);
   }

   @Override
   @NonNull
   public final Bundle getArguments() {
      Bundle bundle = new Bundle();
      // After construction the key is always present. The check only keeps getArguments from
      // writing a key that was never set.
      if (this.arguments.containsKey("zapId")) {
         bundle.putString("zapId", (String)this.arguments.get("zapId"));
      }

      return bundle;
   }

   @Override
   public final int getActionId() {
      return R.id.action_homeAllBriraRioListFragment_self3;
   }

   @NonNull
   public final String getZapId() {
      return (String)this.arguments.get("zapId");
   }

   @Override
   public final boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null) {
         if(ActionHomeAllBriraRioListFragmentSelf3.class != o.getClass()) {
            return false;
         } else {
            ActionHomeAllBriraRioListFragmentSelf3 other = (ActionHomeAllBriraRioListFragmentSelf3)o;
            // Two actions are equal when both hold zapId or both lack it, and the values match.
            // Two nulls count as equal.
            return this.arguments.containsKey("zapId") != other.arguments.containsKey("zapId")?false:(this.getZapId() != null?this.getZapId().equals(other.getZapId()):other.getZapId() == null);
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // A null zapId contributes 0. That value is passed with the constants 31, 31 and the action
      // id to NavActionHash.combine.
      return com.google.android.gms.common.internal.NavActionHash.combine(this.getZapId() != null ? this.getZapId().hashCode() : 0, 31, 31,
            R.id.action_homeAllBriraRioListFragment_self3);
   }

   @Override
   public final String toString() {
      return "ActionHomeAllBriraRioListFragmentSelf3(actionId=2131361926){zapId=" + this.getZapId() + "}";
   }
}
