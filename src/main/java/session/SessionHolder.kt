package session

/** The stream session in progress; StreamService clears it when the stream is released. */
object SessionHolder {
    @Volatile
    var current: Any? = null
}
