package reporting

/** The crash and error reporter that screens look up in ServiceRegistry. */
interface ErrorReporter {
    fun setUserId(userId: String)

    fun addProperty(property: Pair<String, String>)

    /** A failure of the call or step named by [endPoint] (e.g. "API : api/v1/rooms/{roomId}"). */
    fun report(endPoint: String, throwable: Throwable)

    fun report(throwable: Throwable)

    fun reportError(endPoint: String, throwable: Throwable) = report(endPoint, throwable)

    fun reportException(endPoint: String, throwable: Throwable) = report(endPoint, throwable)

    fun logException(endPoint: String, throwable: Throwable) = report(endPoint, throwable)

    fun logError(message: String, throwable: Throwable) = report(message, throwable)

    fun addCustomKey(property: Pair<String, String>) = addProperty(property)

    fun setCustomKey(property: Pair<String, String>) = addProperty(property)

    fun setUserProperty(property: Pair<String, String>) = addProperty(property)
}
