package app.chat2

/**
 * A queued change to one row, keyed by its message pushKey.
 */
sealed class PendingUpdate(val messageId: String) {
    class HighlightUpdate(messageId: String) : PendingUpdate(messageId)
}
