/*
 * Rebuilds the zapId and clubId arguments from a received Bundle and checks them. fromBundle
 * checks zapId fully first, that the key exists and then that its value is non-null, before it
 * looks at clubId. A Bundle missing both therefore reports zapId. equals compares both values in
 * the same order, and hashCode combines them.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class HomeAllZapListInDepthOfZapFragmentArgs implements NavArgs {
   public final HashMap arguments = new HashMap();

   @NonNull
   public static HomeAllZapListInDepthOfZapFragmentArgs fromBundle(@NonNull Bundle bundle) {
      HomeAllZapListInDepthOfZapFragmentArgs args = new HomeAllZapListInDepthOfZapFragmentArgs();
      // Setting the loader first lets the Bundle resolve its contents with this class's loader
      // before containsKey and getString run.
      bundle.setClassLoader(HomeAllZapListInDepthOfZapFragmentArgs.class.getClassLoader());
      if (!bundle.containsKey("zapId")) {
         throw new IllegalArgumentException("Required argument \"zapId\" is missing and does not have an android:defaultValue");
      }
      String zapId = bundle.getString("zapId");
      if (zapId == null) {
         throw new IllegalArgumentException("Argument \"zapId\" is marked as non-null but was passed a null value.");
      }
      args.arguments.put("zapId", zapId);
      // This is reached only after zapId is stored. A missing clubId throws here, and the
      // half-filled args object is dropped with the exception.
      if (!bundle.containsKey("clubId")) {
         throw new IllegalArgumentException("Required argument \"clubId\" is missing and does not have an android:defaultValue");
      }
      String clubId = bundle.getString("clubId");
      // getString returns null both for an explicit null entry and for a non-string value under
      // the key. Either way the argument is rejected.
      if (clubId == null) {
         throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
      }
      args.arguments.put("clubId", clubId);
      return args;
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
         if (HomeAllZapListInDepthOfZapFragmentArgs.class == o.getClass()) {
            HomeAllZapListInDepthOfZapFragmentArgs other = (HomeAllZapListInDepthOfZapFragmentArgs)o;
            if (this.arguments.containsKey("zapId") != other.arguments.containsKey("zapId")) {
               return false;
            }
            if (this.getZapId() != null ? !this.getZapId().equals(other.getZapId()) : other.getZapId() != null) {
               return false;
            }
            // clubId is compared only after zapId has matched, and the first mismatch ends the
            // check.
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
      // Example: zapId "a" and clubId "b" give (97 + 31) * 31 + 98 = 3968 + 98 = 4066. Null values
      // contribute 0, so two nulls give 31 * 31 = 961.
      return ((this.getZapId() != null ? this.getZapId().hashCode() : 0) + 31) * 31
            + (this.getClubId() != null ? this.getClubId().hashCode() : 0);
   }

   @Override
   public final String toString() {
      return "HomeAllZapListInDepthOfZapFragmentArgs{zapId=" + this.getZapId() + ", clubId=" + this.getClubId() + "}";
   }
}
