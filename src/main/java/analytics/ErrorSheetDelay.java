package analytics;

import android.os.Handler;

import androidx.fragment.app.t_2;

import app.dispatch.ActionRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import app.coroutine.CoroutineState;
import app.result.ResultKt;
import ui.error.ErrorParam;
import app.continuation.Continuation2;
import app.suspend.DebugMetadata;
import app.suspend.SuspendLambda;
import app.scope.CoroutineScope;

/**
 * Posts an error sheet to be shown 500 ms after this coroutine runs. The coroutine itself finishes
 * at once.
 */
@DebugMetadata(c = "gg.veldafen.streamer.utils.Config$showErrorBottomSheet$1", f = "Config.kt", l = {}, m = "invokeSuspend")
public final class ErrorSheetDelay extends SuspendLambda implements Function2<CoroutineScope, Continuation2<? super Unit>, Object> {
    public final ErrorParam $bottomSheet;
    public final t_2 $fragmentManager;

    public ErrorSheetDelay(ErrorParam errorParam, t_2 fragmentActivity, Continuation2<? super ErrorSheetDelay> continuation) {
        super(2, (Continuation2) continuation);
        this.$bottomSheet = errorParam;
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
        t_2 fragmentActivity = this.$fragmentManager;
        // The delay lives in the Handler queue, not the coroutine, so cancelling the coroutine
        // does not stop the posted runnable.
        handler.postDelayed(new ActionRunnable(11, errorParam, fragmentActivity), 500L);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation2<? super Unit> continuation) {
        return ((ErrorSheetDelay) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @NotNull
    public final Continuation2<Unit> create(Object obj, @NotNull Continuation2<?> continuation) {
        // Captured values are carried into the new instance. The scope argument is not used.
        return (Continuation2<Unit>) (Continuation2) new ErrorSheetDelay(this.$bottomSheet, this.$fragmentManager, (Continuation2) continuation);
    }
}
