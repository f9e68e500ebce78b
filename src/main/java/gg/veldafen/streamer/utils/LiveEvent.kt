package gg.veldafen.streamer.utils

/** A LiveData value that is to be handled once: getContentIfNotHandled gives it the first time only. */
open class LiveEvent<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
