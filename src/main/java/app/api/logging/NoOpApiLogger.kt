package app.api.logging

/**
 * Drops every message and completion, for callers that need a listener but no output.
 */
class NoOpApiLogger : UploadResultListener {
    override fun onResult(message: String) {
        // do nothing
    }

    override fun onDone() {
        // do nothing
    }
}
