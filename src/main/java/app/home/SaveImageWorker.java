/*
 * A two-argument suspend block that opens a FileOutputStream on the view model's intro video file
 * and returns it. invoke builds a fresh copy through create, bound to the same view model, and
 * runs it with Unit as the resume value.
 */
package app.home;

import java.io.FileOutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

@DebugMetadata(c = "gg.veldafen.android.ui.home.HomeViewModel$saveImageToDevice$fileOut$1", f = "HomeViewModel.kt", l = {}, m = "invokeSuspend")
public final class SaveImageWorker extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeViewModel viewModel;

    public SaveImageWorker(HomeViewModel homeViewModel, Continuation<? super SaveImageWorker> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = homeViewModel;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SaveImageWorker(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveImageWorker) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        try {
            // Rethrows before any file is opened if the block was resumed with a failed Result.
            ResultKt.throwOnFailure(result);
            // The stream is returned open, and closing it falls to whoever receives it.
            return new FileOutputStream(this.viewModel.getIntroVideoFile());
        } catch (Throwable thrown) {
            // FileOutputStream's checked FileNotFoundException, like any other throwable, is
            // rethrown unchanged through sneakyThrow. Because sneakyThrow never returns normally,
            // the outer throw only ends the method's control flow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original throwable
        // propagates as is.
        throw (T) thrown;
    }
}
