/*
 * Clears every stored chat member as the body of a Kotlin suspend lambda. invoke builds a fresh
 * instance with the caller's continuation and runs invokeSuspend on it directly. invokeSuspend
 * reads the shared StreamerDatabaseClient.streamerDatabase field and deletes all rows through the
 * member DAO, so that field must be set before this runs.
 */
package app.chatroom;

import com.dravaro.database.TurnipRoomDatabase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import database.StreamerDatabaseClient;

@DebugMetadata(
   c = "com.dravaro.service.RoomService$leaveChatChannel$1",
   f = "RoomService.kt",
   l = {},
   m = "invokeSuspend"
)
public final class LeaveChatChannelJob extends SuspendLambda implements Function2<Object, Object, Object> {
   @Override
   public final Object invokeSuspend(@NotNull Object result) {
      // If the value passed to the resumed coroutine carries a failure, it is rethrown here, and
      // nothing is deleted.
      ResultKt.throwOnFailure(result);
      TurnipRoomDatabase database = StreamerDatabaseClient.streamerDatabase;
      // A null field means the database was never set up, so the job fails with a RuntimeException
      // before it touches the DAO.
      if (database == null) {
         throw new RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.");
      }
      database.getMemberDao().deleteAll();
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // The scope argument is ignored and the body starts from Unit, so each call runs on a new
      // instance.
      return new LeaveChatChannelJob((Continuation) continuation).invokeSuspend(Unit.INSTANCE);
   }

   public LeaveChatChannelJob(Continuation<? super LeaveChatChannelJob> continuation) {
      // Arity 2 matches the Function2 shape of (scope, continuation).
      super(2, (Continuation) continuation);
   }

   @Override
   @NotNull
   public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new LeaveChatChannelJob((Continuation) continuation);
   }
}
