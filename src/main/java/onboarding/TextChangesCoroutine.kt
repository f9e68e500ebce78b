/*
 * Turns a field's text edits into a channel of char sequences by attaching a SearchTextWatcher,
 * then suspends until the producer closes and detaches the watcher at that point.
 */
package onboarding

import android.widget.EditText
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<CharSequence?>.textChanges(
    view: EditText,
    triggerSearch: AddGraduationInfoFragment
) {
    val listener = SearchTextWatcher(triggerSearch, this)
    view.addTextChangedListener(listener)
    awaitClose { view.removeTextChangedListener(listener) }
}
