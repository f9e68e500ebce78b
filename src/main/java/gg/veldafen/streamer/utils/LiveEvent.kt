package gg.veldafen.streamer.utils

/** A LiveData value that is to be handled once: getContentIfNotHandled gives it the first time only. */
open class LiveEvent<out T>(val content: T) {
    var hasBeenHandled = false
        private set
    var handled: Boolean get() = hasBeenHandled; set(value) { hasBeenHandled = value }

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
