/*
 * Navigation action carrying two required strings, zapId and clubId. The constructor checks and
 * stores each one in turn. getArguments writes both into a Bundle under the same key names that
 * HomeAllZapListInDepthOfZapFragmentArgs.fromBundle reads and checks again. equals compares both
 * arguments one after the other, and hashCode folds their hashes together with the action id.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment implements NavDirections {
   public final HashMap arguments = new HashMap();

   public ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment(String zapId, String clubId) {
      // zapId is checked and stored before clubId is looked at. A null clubId therefore throws
      // after the map already holds zapId, and the partly built object is dropped with the
      // exception.
      if (zapId == null) {
         throw new IllegalArgumentException("Argument \"zapId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("zapId", zapId);
      if (clubId == null) {
         throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("clubId", clubId);
   }

   @Override
   @NonNull
   public final Bundle getArguments() {
      // Only keys present in the map are written. The constructor's checks ensure both are
      // present, so the receiving fromBundle finds both.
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
      return R.id.action_homeAllBriraRioListFragment_to_homeAllZapListInDepthOfZapFragment;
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
         if (ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment.class == o.getClass()) {
            ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment other = (ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment)o;
            // For each argument, key presence is compared before the value, so a missing key and a
            // key mapped to null count as different.
            if (this.arguments.containsKey("zapId") != other.arguments.containsKey("zapId")) {
               return false;
            }
            if (this.getZapId() != null ? !this.getZapId().equals(other.getZapId()) : other.getZapId() != null) {
               return false;
            }
            if (this.arguments.containsKey("clubId") != other.arguments.containsKey("clubId")) {
               return false;
            }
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
      // Example with a null zapId: 0 + 31 = 31, then 31 * 31 = 961. That is passed to
      // NavActionHash.combine with the clubId hash, 31 and the action id.
      int hashCode = this.getZapId() != null ? this.getZapId().hashCode() : 0;
      hashCode += 31;
      return com.google.android.gms.common.internal.NavActionHash.combine(hashCode * 31,
            this.getClubId() != null ? this.getClubId().hashCode() : 0, 31,
            R.id.action_homeAllBriraRioListFragment_to_homeAllZapListInDepthOfZapFragment);
   }

   @Override
   public final String toString() {
      return "ActionHomeAllBriraRioListFragmentToHomeAllZapListInDepthOfZapFragment(actionId=2131361928){zapId=" + this.getZapId() + ", clubId=" + this.getClubId() + "}";
   }
}
