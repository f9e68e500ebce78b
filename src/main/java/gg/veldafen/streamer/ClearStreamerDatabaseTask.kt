package gg.veldafen.streamer

import app.data.StreamerDatabaseClient

internal class ClearStreamerDatabaseTask {

	suspend fun run() {
		// Fails fast with an exception if the database client was never initialised.
		val database = StreamerDatabaseClient.instance
			?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
		database.clear()
	}
}
