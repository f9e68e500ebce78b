/*
 * Lists three entity states, each with a capitalized label that getState returns, such as "Ended"
 * for ENDED.
 */
package entity.state;

import org.jetbrains.annotations.NotNull;

public enum EntityState {
   CREATED("Created"),
   ENDED("Ended"),
   DELETED("Deleted");

   @NotNull
   private final String state;

   private EntityState(String state) {
      this.state = state;
   }

   @NotNull
   public final String getState() {
      return this.state;
   }
}
