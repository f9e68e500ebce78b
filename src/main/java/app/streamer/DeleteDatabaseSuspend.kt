package app.streamer

import database.StreamerDatabaseClient

suspend fun deleteDatabase() {
    // Throws when streamerDatabase is null, so initStreamerDatabase must run before this.
    StreamerDatabaseClient.streamerDatabase?.clearAllTables()
        ?: throw RuntimeException(
            "StreamerDatabaseClient class not correctly instantiated. " +
                    "Please call StreamerDatabaseClient.initStreamerDatabase() in the " +
                    "Application class onCreate."
        )
}
