/*
 * Forwards each edit of the search field into a coroutine channel, after first asking the fragment
 * to clear its chosen institute so that a selection is not kept for text that has changed.
 */
package onboarding

import android.text.Editable
import android.text.TextWatcher
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import kotlinx.coroutines.channels.ProducerScope

internal class SearchTextWatcher(
    private val fragment: AddGraduationInfoFragment,
    private val channel: ProducerScope<CharSequence?>
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) { }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.clearInstitute()
        // trySend does not suspend; if the channel cannot take the value, it is dropped instead of
        // blocking the UI thread.
        channel.trySend(s)
    }
}
