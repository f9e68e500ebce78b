/*
 * Rebuilds and checks the zapId argument on the receiving side. fromBundle creates an instance,
 * requires the key, rejects a null value and stores what it read. getZapId, equals, hashCode and
 * toString then work from that map.
 */
package app.zap.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class HomeAllBriraRioListFragmentArgs implements NavArgs {
   public final HashMap arguments = new HashMap();

   @NonNull
   public static HomeAllBriraRioListFragmentArgs fromBundle(@NonNull Bundle bundle) {
      HomeAllBriraRioListFragmentArgs args = new HomeAllBriraRioListFragmentArgs();
      // The class loader is set before any lookup, so the values read below are resolved with this
      // class's loader.
      bundle.setClassLoader(HomeAllBriraRioListFragmentArgs.class.getClassLoader());
      // A missing key and a key present with a null value are rejected with different messages, in
      // that order.
      if (!bundle.containsKey("zapId")) {
         throw new IllegalArgumentException("Required argument \"zapId\" is missing and does not have an android:defaultValue");
      }
      String zapId = bundle.getString("zapId");
      if (zapId == null) {
         throw new IllegalArgumentException("Argument \"zapId\" is marked as non-null but was passed a null value.");
      }
      args.arguments.put("zapId", zapId);
      return args;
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
         if (HomeAllBriraRioListFragmentArgs.class == o.getClass()) {
            HomeAllBriraRioListFragmentArgs other = (HomeAllBriraRioListFragmentArgs)o;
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
      // Example: zapId "a" gives 31 + 97 = 128. With no zapId the result is 31.
      return 31 + (this.getZapId() != null ? this.getZapId().hashCode() : 0);
   }

   @Override
   public final String toString() {
      return "HomeAllBriraRioListFragmentArgs{zapId=" + this.getZapId() + "}";
   }
}
