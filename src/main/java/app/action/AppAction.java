/*
 * Lists four app actions, each tied to a fixed string that getAction returns, such as "openRoom"
 * for OPEN_ROOM.
 */
package app.action;

import org.jetbrains.annotations.NotNull;

public enum AppAction {
   OPEN_ROOM("openRoom"),
   OPEN_ZAP("openZap"),
   OPEN_PROFILE("openProfile"),
   FOLLOW_REQUEST("followRequest");

   @NotNull
   private final String action;

   private AppAction(String action) {
      this.action = action;
   }

   @NotNull
   public final String getAction() {
      return this.action;
   }
}
