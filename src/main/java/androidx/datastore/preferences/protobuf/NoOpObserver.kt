package androidx.datastore.preferences.protobuf

import android.content.SharedPreferences
import androidx.lifecycle.Observer
import kotlin.Any

/**
 * Project code that R8 merged into a class under this library package name (it is in no served
 * jar). As an observer (the stream preview's, of StreamPreviewViewModel.uploadState) it only keeps
 * the LiveData observed; the statics are outlined helpers the callers share.
 */
class NoOpObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {}

    companion object {
        /** Appends [value] and [end] and returns the text (data classes' toString). */
        @JvmStatic
        fun appendAndClose(builder: StringBuilder, value: Any?, end: Char): String = builder.append(value).append(end).toString()

        /** Writes a boolean preference. */
        @JvmStatic
        fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    }
}
