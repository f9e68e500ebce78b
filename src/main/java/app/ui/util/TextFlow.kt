package app.ui.util

import android.widget.EditText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map

/**
 * The text of the field after every change.
 */
fun EditText.toStringFlow(): Flow<String> =
    callbackFlow<CharSequence> { TextChangesCollector(this@toStringFlow).invoke(this) }.map { it.toString() }
