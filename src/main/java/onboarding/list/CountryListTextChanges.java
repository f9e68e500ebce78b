/*
 * Serves as a two-parameter coroutine body whose invokeSuspend only rethrows a failed result and
 * then returns Unit, so running it does nothing else and never suspends. invoke builds a new
 * instance straight from the continuation and runs it at once. The collector argument is neither
 * stored nor read.
 */
package onboarding.list;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import app.coroutine.CoroutineState;
import kotlinx.coroutines.flow.e_2;
import app.result.ResultKt;
import app.continuation.Continuation2;
import app.suspend.DebugMetadata;
import app.suspend.SuspendLambda;

@DebugMetadata(c = "gg.veldafen.android.ui.onBoarding.bottomsheet.AllCountryListBottomSheet$textChanges$2", f = "AllCountryListBottomSheet.kt", l = {}, m = "invokeSuspend")
public final class CountryListTextChanges extends SuspendLambda implements Function2<e_2, Continuation2<? super Object>, Object> {
    public CountryListTextChanges(Continuation2<? super CountryListTextChanges> continuation) {
        super(2, (Continuation2) continuation);
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineState coroutineState = CoroutineState.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(e_2 collector, Continuation2<? super Object> continuation) {
        // Goes to the constructor rather than through create, which gives the same result because
        // nothing is captured.
        return new CountryListTextChanges(continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @NotNull
    public final Continuation2<Unit> create(Object obj, @NotNull Continuation2<?> continuation) {
        return (Continuation2<Unit>) (Continuation2) new CountryListTextChanges((Continuation2) continuation);
    }
}
