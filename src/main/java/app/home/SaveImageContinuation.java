/*
 * Keeps the suspended state of HomeViewModel.saveImageToDevice between resumptions: the saved
 * stream and view model, the state label and the last result.
 */
package app.home;

import java.io.InputStream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

@DebugMetadata(c = "gg.veldafen.android.ui.home.HomeViewModel", f = "HomeViewModel.kt", l = {118}, m = "saveImageToDevice")
public final class SaveImageContinuation extends ContinuationImpl {
    public InputStream savedInputStream;
    public HomeViewModel savedViewModel;
    public int label;
    public Object result;
    public final HomeViewModel viewModel;

    public SaveImageContinuation(HomeViewModel homeViewModel, Continuation<? super SaveImageContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // Sets the top bit of label and keeps the state number in the lower bits. It then passes
        // this object back into saveImageToDevice with a null first argument, so the resumed call
        // draws its data from these fields.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.saveImageToDevice(null, this);
    }
}
