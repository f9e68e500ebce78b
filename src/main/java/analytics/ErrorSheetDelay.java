/*
 * Runs as a coroutine body that posts an ActionRunnable to a Handler with a 500 ms delay and
 * returns Unit without suspending. The runnable is built from the number 11, the error parameter
 * and the activity. create copies both captured values into a new instance bound to a
 * continuation, and invoke runs create and then invokeSuspend. show skips both by calling
 * invokeSuspend on a fresh instance.
 */
package analytics;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.dispatch.ActionRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import kotlin.ResultKt;
import ui.error.ErrorParam;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "gg.veldafen.streamer.utils.Config$showErrorBottomSheet$1", f = "Config.kt", l = {}, m = "invokeSuspend")
public final class ErrorSheetDelay extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ErrorParam $bottomSheet;
    public final FragmentActivity $fragmentManager;

    public ErrorSheetDelay(ErrorParam errorParam, FragmentActivity fragmentActivity, Continuation<? super ErrorSheetDelay> continuation) {
        super(2, (Continuation) continuation);
        this.$bottomSheet = errorParam;
        this.$fragmentManager = fragmentActivity;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        ResultKt.throwOnFailure(result);
        // Bound to the calling thread's Looper, so the caller must be on a Looper thread, and the
        // posted task later runs there.
        Handler handler = new Handler();
        handler.postDelayed(new ActionRunnable(11, this.$bottomSheet, this.$fragmentManager), 500L);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ErrorSheetDelay) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ErrorSheetDelay(this.$bottomSheet, this.$fragmentManager, (Continuation) continuation);
    }

    /** Shows the error sheet for errorParam on activity half a second later, as the screens ask from a coroutine. */
    public static Object show(ErrorParam errorParam, FragmentActivity activity) {
        // Because the call is direct and the continuation is null, the post happens on the
        // caller's thread right away and the return value is always Unit.
        return new ErrorSheetDelay(errorParam, activity, null).invokeSuspend(Unit.INSTANCE);
    }
}
