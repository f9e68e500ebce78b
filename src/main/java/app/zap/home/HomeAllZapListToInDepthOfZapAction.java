/*
 * Navigation request carrying two required strings, zapId and clubId, for the action id that
 * getActionId returns. The constructor checks zapId and then clubId, storing each under its Bundle
 * key. getArguments writes them out under the names
 * HomeAllZapListInDepthOfZapFragmentArgs.fromBundle expects. equals compares presence and then
 * value for each argument, and hashCode passes both hashes and the action id to
 * NavActionHash.combine.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class HomeAllZapListToInDepthOfZapAction implements NavDirections {
   /**
    * After construction this map holds both keys with non-null values, unless something changes it
    * from outside, since it is public.
    */
   public final HashMap arguments = new HashMap();

   public HomeAllZapListToInDepthOfZapAction(String zapId, String clubId) {
      if (zapId == null) {
         throw new IllegalArgumentException("Argument \"zapId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("zapId", zapId);
      // clubId is checked only after zapId has been stored. A null here still aborts construction
      // with IllegalArgumentException.
      if (clubId == null) {
         throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("clubId", clubId);
   }

   @Override
   @NonNull
   public final Bundle getArguments() {
      // Each call builds a new Bundle, so changes made to a returned Bundle are not seen by this
      // object.
      Bundle bundle = new Bundle();
      if (this.arguments.containsKey("zapId")) {
         bundle.putString("zapId", (String)this.arguments.get("zapId"));
      }

      if (this.arguments.containsKey("clubId")) {
         bundle.putString("clubId", (String)this.arguments.get("clubId"));
      }

      return bundle;
   }

   @Override
   public final int getActionId() {
      return R.id.action_homeAllZapListFragment_to_homeAllZapListInDepthOfZapFragment;
   }

   @NonNull
   public final String getZapId() {
      return (String)this.arguments.get("zapId");
   }

   @NonNull
   public final String getClubId() {
      return (String)this.arguments.get("clubId");
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o != null) {
         if (HomeAllZapListToInDepthOfZapAction.class == o.getClass()) {
            HomeAllZapListToInDepthOfZapAction other = (HomeAllZapListToInDepthOfZapAction)o;
            if (this.arguments.containsKey("zapId") != other.arguments.containsKey("zapId")) {
               return false;
            }
            if (this.getZapId() != null ? !this.getZapId().equals(other.getZapId()) : other.getZapId() != null) {
               return false;
            }
            if (this.arguments.containsKey("clubId") != other.arguments.containsKey("clubId")) {
               return false;
            }
            // Null-safe comparison: a null clubId on this side matches only a null on the other
            // side.
            if (this.getClubId() != null ? !this.getClubId().equals(other.getClubId()) : other.getClubId() != null) {
               return false;
            }
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Example: zapId "a" gives (97 + 31) * 31 = 3968 as the first value. The clubId hash (0 for
      // null), 31 and the action id follow.
      int hashCode = this.getZapId() != null ? this.getZapId().hashCode() : 0;
      hashCode += 31;
      return com.google.android.gms.common.internal.NavActionHash.combine(hashCode * 31,
            this.getClubId() != null ? this.getClubId().hashCode() : 0, 31,
            R.id.action_homeAllZapListFragment_to_homeAllZapListInDepthOfZapFragment);
   }

   @Override
   public final String toString() {
      return "ActionHomeAllZapListFragmentToHomeAllZapListInDepthOfZapFragment(actionId=2131361932){zapId=" + this.getZapId() + ", clubId=" + this.getClubId() + "}";
   }
}
