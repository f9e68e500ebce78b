/*
 * Suspend-lambda object with two parameters whose body only rethrows a failed resume result and
 * otherwise returns Unit. invoke ignores its first argument, builds a fresh instance bound to the
 * continuation passed second, and runs it at once. create builds a fresh instance the same way for
 * the coroutine machinery.
 */
package onboarding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import continuation.Continuation2;
import coroutinesinternal.DebugMetadata;
import coroutinesinternal.SuspendLambda;
import results.ResultKt;

@DebugMetadata(
        c = "gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment$textChanges$2",
        f = "AddGraduationInfoFragment.kt",
        l = {},
        m = "invokeSuspend")
public final class TextChangesContinuation extends SuspendLambda implements Function2 {

    @Override
    public final Object invokeSuspend(@NotNull Object $result) {
        // A failure carried in the resume result is rethrown here instead of being returned.
        ResultKt.throwOnFailure($result);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Continuation2 continuation = (Continuation2) o1;
        // A new instance per call keeps each invocation's coroutine state separate.
        return (new TextChangesContinuation(continuation)).invokeSuspend(Unit.INSTANCE);
    }
    public TextChangesContinuation(Continuation2<? super TextChangesContinuation> p0) {
        // Arity 2 matches the two parameters invoke accepts.
        super(2, (Continuation2) p0);
    }

    @Override
    @NotNull
    public final Continuation2<Unit> create(Object value, @NotNull Continuation2<?> completion) {
        TextChangesContinuation continuation = new TextChangesContinuation((Continuation2) completion);
        return (Continuation2<Unit>) (Continuation2) continuation;
    }
}
