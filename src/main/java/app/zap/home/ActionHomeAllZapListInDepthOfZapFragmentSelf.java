/*
 * Navigation action that returns to its own destination with zapId and clubId strings. The
 * constructor null-checks only zapId and stores clubId as given, so both keys are always in the
 * map. getArguments copies both into a Bundle. equals and hashCode treat a null clubId as a value
 * that matches only another null.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class ActionHomeAllZapListInDepthOfZapFragmentSelf implements NavDirections {
   public final HashMap arguments = new HashMap();

   public ActionHomeAllZapListInDepthOfZapFragmentSelf(String zapId, String clubId) {
      if (zapId == null) {
         throw new IllegalArgumentException("Argument \"zapId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("zapId", zapId);
      // clubId is stored even when it is null, so containsKey("clubId") is true for every instance
      // built here.
      this.arguments.put("clubId", clubId);
   }

   @Override
   @NonNull
   public final Bundle getArguments() {
      // Keys missing from the map are left out of the Bundle rather than written as null.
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
      return R.id.action_homeAllZapListInDepthOfZapFragment_self;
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
         if (ActionHomeAllZapListInDepthOfZapFragmentSelf.class == o.getClass()) {
            ActionHomeAllZapListInDepthOfZapFragmentSelf other = (ActionHomeAllZapListInDepthOfZapFragmentSelf)o;
            // The arguments are checked in order, zapId then clubId, with presence before value,
            // and the first mismatch returns false.
            if (this.arguments.containsKey("zapId") != other.arguments.containsKey("zapId")) {
               return false;
            }
            if (this.getZapId() != null ? !this.getZapId().equals(other.getZapId()) : other.getZapId() != null) {
               return false;
            }
            if (this.arguments.containsKey("clubId") != other.arguments.containsKey("clubId")) {
               return false;
            }
            // A null clubId equals only another null clubId. Otherwise String.equals decides.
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
      // Example: zapId "a" gives 97 + 31 = 128, and 128 * 31 = 3968. That goes to
      // NavActionHash.combine with the clubId hash (0 when null), 31 and the action id.
      int hashCode = this.getZapId() != null ? this.getZapId().hashCode() : 0;
      hashCode += 31;
      return com.google.android.gms.common.internal.NavActionHash.combine(hashCode * 31,
            this.getClubId() != null ? this.getClubId().hashCode() : 0, 31,
            R.id.action_homeAllZapListInDepthOfZapFragment_self);
   }

   @Override
   public final String toString() {
      return "ActionHomeAllZapListInDepthOfZapFragmentSelf(actionId=2131361936){zapId=" + this.getZapId() + ", clubId=" + this.getClubId() + "}";
   }
}
