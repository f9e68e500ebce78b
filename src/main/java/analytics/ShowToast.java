/*
 * Runs as a coroutine body that shows a long Toast with the captured message on the captured
 * context, then returns Unit without suspending. invoke calls create, which copies the context and
 * message into a fresh instance bound to the given continuation. invoke then runs invokeSuspend on
 * that instance with Unit. The first value passed to create is not kept.
 */
package analytics;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "gg.veldafen.streamer.utils.Config$showToast$1", f = "Config.kt", l = {}, m = "invokeSuspend")
public final class ShowToast extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Context $context;
    public final String $msg;

    public ShowToast(Context context, String message, Continuation<? super ShowToast> continuation) {
        super(2, (Continuation) continuation);
        this.$msg = message;
        this.$context = context;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        // A failed result is rethrown here, before any toast is made.
        ResultKt.throwOnFailure(result);
        // Showing a Toast needs a thread with a Looper, so this must run on one, such as the main
        // thread.
        Toast.makeText(this.$context, this.$msg, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ShowToast) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
        // Each call builds a new instance, so the same lambda can be started any number of times.
        return (Continuation<Unit>) (Continuation) new ShowToast(this.$context, this.$msg, (Continuation) continuation);
    }
}
