/*
 * Coroutine body that clears all stored drafts and then updates the given fragment. invoke builds
 * a fresh instance through create, bound to the same fragment and the new completion, and runs
 * invokeSuspend at once with Unit. The body has no suspension points, so all its work runs in that
 * one call. The database comes from a static field that must be set before this runs.
 */
package app.profile.search;


import database.StreamerDatabaseClient;

import com.dravaro.database.TurnipRoomDatabase;
import com.dravaro.ui.profile.search.ViewAllProfileSearchFragment;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
   c = "com.dravaro.ui.profile.search.ViewAllProfileSearchFragment$initView$2$1",
   f = "ViewAllProfileSearchFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class ProfileSearchInitContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ViewAllProfileSearchFragment fragment;

   @Override
   public final Object invokeSuspend(@NotNull Object $result) {
      // Rethrows if the incoming result carries a failure, before any work is done.
      ResultKt.throwOnFailure($result);
      TurnipRoomDatabase database = StreamerDatabaseClient.streamerDatabase;
      // A null database means it was never set up, so the error is thrown and nothing is deleted
      // or shown.
      if(database != null) {
         database.getDraftDao().deleteAll();
         fragment.showLastSearchedResultsState();
         return Unit.INSTANCE;
      } else {
         throw new RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.");
      }
   }

   @Override
   @NotNull
   public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
      Continuation created = (Continuation)(new ProfileSearchInitContinuation(this.fragment, (Continuation)completion));
      return created;
   }

   @Override
   public final Object invoke(Object receiver, Object completion) {
      return ((ProfileSearchInitContinuation)(Object)this.create((CoroutineScope)receiver, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public ProfileSearchInitContinuation(ViewAllProfileSearchFragment fragment, Continuation<? super ProfileSearchInitContinuation> completion) {
      // Arity 2 matches the receiver and completion arguments of Function2.
      super(2, (Continuation)completion);
      this.fragment = fragment;
   }
}
