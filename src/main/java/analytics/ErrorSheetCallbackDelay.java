package analytics;

import android.os.Handler;

import androidx.fragment.app.t_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import app.coroutine.CoroutineState;
import app.dispatch3.TaskRunnable;
import app.result.ResultKt;
import ui.error.ErrorParam;
import app.continuation.Continuation2;
import app.suspend.DebugMetadata;
import app.suspend.SuspendLambda;
import app.scope.CoroutineScope;

/**
 * Posts an error sheet, with its dismiss callback, to be shown 500 ms after this coroutine runs.
 * The coroutine itself finishes at once.
 */
@DebugMetadata(c = "gg.veldafen.streamer.utils.Config$showErrorBottomSheetWithCallback$1", f = "Config.kt", l = {}, m = "invokeSuspend")
public final class ErrorSheetCallbackDelay extends SuspendLambda implements Function2<CoroutineScope, Continuation2<? super Unit>, Object> {
    public final ErrorParam $bottomSheet;
    public final t_2 $fragmentManager;
    public final Function0<Unit> $onDismiss;

    public ErrorSheetCallbackDelay(ErrorParam errorParam, Function0<Unit> function0, t_2 fragmentActivity, Continuation2<? super ErrorSheetCallbackDelay> continuation) {
        super(2, (Continuation2) continuation);
        this.$bottomSheet = errorParam;
        this.$onDismiss = function0;
        this.$fragmentManager = fragmentActivity;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineState coroutineState = CoroutineState.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // A Handler with no Looper argument binds to the calling thread's Looper, so this must run
        // on a thread that has one. Otherwise it throws.
        Handler handler = new Handler();
        ErrorParam errorParam = this.$bottomSheet;
        Function0<Unit> function0 = this.$onDismiss;
        t_2 fragmentActivity = this.$fragmentManager;
        // The delay lives in the Handler queue, not the coroutine, so cancelling the coroutine
        // does not stop the posted runnable or its onDismiss.
        handler.postDelayed(new TaskRunnable(8, errorParam, function0, fragmentActivity), 500L);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation2<? super Unit> continuation) {
        return ((ErrorSheetCallbackDelay) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @NotNull
    public final Continuation2<Unit> create(Object obj, @NotNull Continuation2<?> continuation) {
        Function0<Unit> function0 = this.$onDismiss;
        t_2 fragmentActivity = this.$fragmentManager;
        // The constructor takes the callback before the fragment manager, so the argument order
        // here must match.
        return (Continuation2<Unit>) (Continuation2) new ErrorSheetCallbackDelay(this.$bottomSheet, function0, fragmentActivity, (Continuation2) continuation);
    }
}
