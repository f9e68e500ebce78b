/*
 * Producer block, e.g. for callbackFlow, that sends the EditText's text on every change and
 * detaches the watcher when the flow's channel closes.
 */
package app.ui.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class TextChangesCollector(private val editText: EditText): suspend (ProducerScope<CharSequence>) -> Unit {
    override suspend fun invoke(producerScope: ProducerScope<CharSequence>) {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // trySend never suspends; if the channel cannot take the value, it is dropped and
                // the UI thread is not blocked.
                producerScope.trySend(s)
            }
            override fun afterTextChanged(s: Editable?) = Unit
        }
        editText.addTextChangedListener(textWatcher)

        producerScope.awaitClose {
            editText.removeTextChangedListener(textWatcher)
        }
    }
}
