/*
 * Acts as a coroutine body run with a text value. It enables or disables the sheet's add-institute
 * button based on that text and returns Unit without suspending. invoke passes the text to create,
 * which builds a new instance sharing the same sheet and stores the text in its field.
 * invokeSuspend then reads that field.
 */
package onboarding.list;

import androidx.appcompat.widget.AppCompatTextView;

import gg.veldafen.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.q_2;

import org.jetbrains.annotations.NotNull;

import app.coroutine.CoroutineState;
import app.result.ResultKt;
import app.continuation.Continuation2;
import app.suspend.DebugMetadata;
import app.suspend.SuspendLambda;

@DebugMetadata(c = "gg.veldafen.android.ui.onBoarding.bottomsheet.AddNewInstituteBottomsheet$wireListener$1", f = "AddNewInstitueDiloagBottomsheet.kt", l = {}, m = "invokeSuspend")
public final class InstituteButtonToggle extends SuspendLambda implements Function2<CharSequence, Continuation2<? super Unit>, Object> {
    public final AddNewInstituteBottomsheet sheet;
    // Set only by create. An instance run without going through create sees null here, so the
    // button is disabled.
    public Object text;

    public InstituteButtonToggle(AddNewInstituteBottomsheet addNewInstituteBottomsheet, Continuation2<? super InstituteButtonToggle> continuation) {
        super(2, (Continuation2) continuation);
        this.sheet = addNewInstituteBottomsheet;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineState coroutineState = CoroutineState.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The stored Object is cast back, so create must receive a CharSequence or null, otherwise
        // this cast throws.
        CharSequence charSequence = (CharSequence) this.text;
        // The add button is enabled only while the entered text is not blank.
        ((AppCompatTextView) this.sheet._$_findCachedViewById(R.id.add_institute_button)).setEnabled(!(charSequence == null || q_2.i(charSequence)));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CharSequence charSequence, Continuation2<? super Unit> continuation) {
        return ((InstituteButtonToggle) (Object) create(charSequence, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @NotNull
    public final Continuation2<Unit> create(Object obj, @NotNull Continuation2<?> continuation) {
        InstituteButtonToggle instituteButtonToggle = new InstituteButtonToggle(this.sheet, (Continuation2) continuation);
        // Storing the value before returning is what lets invokeSuspend see it on the new
        // instance.
        instituteButtonToggle.text = obj;
        return (Continuation2<Unit>) (Continuation2) instituteButtonToggle;
    }
}
