/*
 * Two-argument suspend lambda whose body only rethrows a failed incoming result and otherwise
 * finishes with Unit. invoke builds a fresh instance through create and runs it straight away, so
 * each call starts from new lambda state.
 */
package app.ui.util;

import continuation.Continuation2;

import coroutine.DebugMetadata;
import coroutine.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.e_2;

import org.jetbrains.annotations.NotNull;

import result.ResultKt;

import app.coroutine.CoroutineState;

@DebugMetadata(
        c = "com.lanvora.util.TextUtil$textChanges$2",
        f = "TextUtil.kt",
        l = {},
        m = "invokeSuspend"
)
public final class TextChangesSuspendLambda extends SuspendLambda implements Function2 {

    @Override
    @NotNull
    public final Object invokeSuspend(@NotNull final Object result) {
        final CoroutineState state = CoroutineState.COROUTINE_SUSPENDED;
        // A failure in the resumed result is thrown here, and no other work follows.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        @NotNull
        final e_2 p1_ = (e_2) p1;
        @NotNull
        final Continuation2 completion_ = (Continuation2) p2;
        // The first argument is cast but not used by create, which passes on only the completion
        // continuation.
        return ((TextChangesSuspendLambda) this.create(p1_, completion_)).invokeSuspend(Unit.INSTANCE);
    }

    public TextChangesSuspendLambda(@NotNull final Continuation2<? super TextChangesSuspendLambda> completion) {
        // Arity 2 matches Function2 and the two parameters of invoke.
        super(2, (Continuation2) completion);
    }

    @Override
    @NotNull
    public final Continuation2<Unit> create(final Object value, @NotNull final Continuation2<?> completion) {
        @NotNull final Continuation2<?> completion_ = completion;
        return (Continuation2) (new TextChangesSuspendLambda((Continuation2) completion_));
    }
}
