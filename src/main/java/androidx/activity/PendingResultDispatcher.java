/*
 * Runs to deliver an already-known result through the activity result registry. The request code
 * is mapped to a key, and if no key is registered the run does nothing.
 */
package androidx.activity;

public final class PendingResultDispatcher implements Runnable {
   public final contract.ResultContract.ImmediateResult pendingResult;
   public final ComponentActivity$ResultRegistry registry;
   public final int requestCode;

   @Override
   public final void run() {
      Object result = this.pendingResult.value;
      androidx.activity.result.ActivityResultRegistry resultRegistry = this.registry;
      int requestCode = this.requestCode;
      String key = (String)resultRegistry.mRcToKey.get(requestCode);
      if (key != null) {
         androidx.activity.result.ActivityResultRegistry.CallbackAndContract info = (androidx.activity.result.ActivityResultRegistry.CallbackAndContract)resultRegistry.mKeyToCallback.get(key);
         // With no callback for the key, the raw pending entry is removed and the parsed result is
         // stored under the key instead.
         if (info == null || info.mCallback == null) {
            resultRegistry.mPendingResults.remove(key);
            resultRegistry.mParsedPendingResults.put(key, result);
         } else if (resultRegistry.mLaunchedKeys.remove(key)) {
            info.mCallback.onActivityResult(result);
            return;
         }
      }

   }

   public PendingResultDispatcher(ComponentActivity$ResultRegistry registry, int requestCode, contract.ResultContract.ImmediateResult pendingResult) {
      this.registry = registry;
      this.requestCode = requestCode;
      this.pendingResult = pendingResult;
   }
}
