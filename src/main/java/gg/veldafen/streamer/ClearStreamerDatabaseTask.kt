/*
 * Wipes every table of the streamer database, and throws a RuntimeException when the database
 * client was never initialised.
 */
package gg.veldafen.streamer

import database.StreamerDatabaseClient

internal class ClearStreamerDatabaseTask {

	suspend fun run() {
		val database = StreamerDatabaseClient.streamerDatabase
			?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
		database.clearAllTables()
	}
}
