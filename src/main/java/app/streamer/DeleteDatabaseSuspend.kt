package app.streamer

import app.data.StreamerDatabaseClient

suspend fun deleteDatabase() {
    // Throws when helper is null, so initStreamerDatabase must run before this.
    StreamerDatabaseClient.helper?.deleteDatabase()
        ?: throw RuntimeException(
            "StreamerDatabaseClient class not correctly instantiated. " +
                    "Please call StreamerDatabaseClient.initStreamerDatabase() in the " +
                    "Application class onCreate."
        )
}
