package app.room.details;

import androidx.navigation.fragment.NavHostFragment;
import com.dravaro.ui.room.container.RoomDetailsContainerFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine body launched from the leave channel click handler of
 * {@link RoomDetailsContainerFragment}.
 * 
 * <p>Navigates with the navigation controller of the fragment.
 */
@DebugMetadata(c = "com.dravaro.ui.room.container.RoomDetailsContainerFragment$onLeaveChannelClick$1$1", f = "RoomDetailsContainerFragment.kt", l = {}, m = "invokeSuspend")
public final class LeaveChannelClickContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
  /** Reference to the parent fragment for accessing navigation. */
  public final RoomDetailsContainerFragment fragment;
  
  /**
   * Constructor for the coroutine continuation.
   * 
   * @param fragment The parent {@link RoomDetailsContainerFragment}.
   * @param completion Continuation object used by the coroutine.
   */
  public LeaveChannelClickContinuation(RoomDetailsContainerFragment fragment, Continuation<? super LeaveChannelClickContinuation> completion) {
    // Arity 2 matches invoke(scope, continuation).
    super(2, (Continuation) completion);
    this.fragment = fragment;
  }
  
  /**
   * Creates the continuation for a suspend function.
   * 
   * @param value The value to be used in the suspending function.
   * @param completion Continuation object used by the coroutine.
   * @return The coroutine continuation object.
   */
  @Override
  @NotNull
  public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
    // Each launch gets a fresh instance, so every run starts from the initial label. The value
    // argument is not used.
    return(Continuation<Unit>)(Continuation)(new LeaveChannelClickContinuation(this.fragment, (Continuation<? super LeaveChannelClickContinuation>) completion));
  }
  
  /**
   * Invokes the coroutine.
   * 
   * @param scope The coroutine scope.
   * @param continuation Continuation for this coroutine.
   * @return Result of the coroutine's operation.
   */
  @Override
  public final Object invoke(Object scope, Object continuation) {
    // Builds a new instance and runs it at once with Unit as the starting result.
    return((LeaveChannelClickContinuation)(Object) create(scope, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
  }
  
  /**
   * Executes the suspended function.
   * 
   * <p>Performs the navigation action.
   * 
   * @param result The result of the previous call.
   * @return Result of the suspended function.
   */
  @Override
  public final Object invokeSuspend(@NotNull Object result) {
    CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
    // If the coroutine was resumed with a failure, this rethrows it before any navigation happens.
    ResultKt.throwOnFailure(result);
    
    // Navigate the user as part of the leave channel flow
    NavHostFragment.findNavController(fragment).popBackStack();
    // The body has no suspension point, so it always completes in one pass and never returns the
    // suspended marker.
    return(Unit.INSTANCE);
  }
}
