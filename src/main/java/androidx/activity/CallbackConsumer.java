/*
 * Adapts one of two callbacks to a single consumer, chosen by kind. Kind 0 asks an
 * OnBackPressedDispatcher target to refresh its enabled callbacks. Any other kind forwards a
 * window-mode change to a FragmentHostManager target, and only that kind uses the accepted value.
 */
package androidx.activity;

import androidx.fragment.app.FragmentHostManager;

public final class CallbackConsumer implements util.Consumer {
   public final int kind;
   public final Object target;

   @Override
   public final void accept(Object value) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         // When the API level check fails, kind 0 falls through to break and does nothing.
         if(compat.ApiLevel.isSupported()) {
            ((OnBackPressedDispatcher)target).updateEnabledCallbacks();
            return;
         }
         break;
      default:
         FragmentHostManager manager = (FragmentHostManager)target;
         windowmode.WindowModeInfo info = (windowmode.WindowModeInfo)value;
         if(manager.canDispatch()) {
            manager.dispatchWindowModeChanged(info.active, false);
            return;
         }
      }

   }

   public CallbackConsumer(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }
}
