package app.api.logging

/**
 * Drops every success message and failure, for callers that need a listener but no output.
 */
class NoOpApiLogger : UploadResultListener {
    override fun onSuccess(value: String) {
        // do nothing
    }

    override fun onFailure() {
        // do nothing
    }
}
