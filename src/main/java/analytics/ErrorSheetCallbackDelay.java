/*
 * Runs as a coroutine body that does not suspend. Instead it posts work to a Handler to run 500 ms
 * later: a TaskRunnable built from the number 8, the error parameter, the dismiss callback and the
 * activity. invoke calls create, which copies the three captured values into a fresh instance tied
 * to the given continuation. invoke then runs invokeSuspend on that instance with Unit.
 */
package analytics;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import app.dispatch3.TaskRunnable;
import kotlin.ResultKt;
import ui.error.ErrorParam;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "gg.veldafen.streamer.utils.Config$showErrorBottomSheetWithCallback$1", f = "Config.kt", l = {}, m = "invokeSuspend")
public final class ErrorSheetCallbackDelay extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ErrorParam $bottomSheet;
    public final FragmentActivity $fragmentManager;
    public final Function0<Unit> $onDismiss;

    public ErrorSheetCallbackDelay(ErrorParam errorParam, Function0<Unit> onDismiss, FragmentActivity fragmentActivity, Continuation<? super ErrorSheetCallbackDelay> continuation) {
        super(2, (Continuation) continuation);
        this.$bottomSheet = errorParam;
        this.$onDismiss = onDismiss;
        this.$fragmentManager = fragmentActivity;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        ResultKt.throwOnFailure(result);
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none. So this body must run on a Looper thread, and the delayed task later runs on
        // that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new TaskRunnable(8, this.$bottomSheet, this.$onDismiss, this.$fragmentManager), 500L);
        // Returns Unit at once, so the 500 ms delay never holds up the coroutine.
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ErrorSheetCallbackDelay) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ErrorSheetCallbackDelay(this.$bottomSheet, this.$onDismiss, this.$fragmentManager, (Continuation) continuation);
    }
}
