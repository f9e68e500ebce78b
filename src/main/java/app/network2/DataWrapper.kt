package app.network2

/**
 * The body of a successful response, as SimpleResponseHandler posts it.
 */
data class DataWrapper<T>(val data: T)
