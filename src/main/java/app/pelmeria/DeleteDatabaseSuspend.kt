/*
 * Clears every table of the shared streamer database, or throws RuntimeException when the database
 * was never initialised.
 */
package app.pelmeria

import database.StreamerDatabaseClient

suspend fun deleteDatabaseSuspend() {
    StreamerDatabaseClient.streamerDatabase?.clearAllTables() ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
}
