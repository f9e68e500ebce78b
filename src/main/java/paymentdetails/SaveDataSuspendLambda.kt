package paymentdetails

import app.data.StreamerDatabaseClient
import gg.veldafen.streamer.db.InfoBar

suspend fun saveData(infoList: List<InfoBar>) {
    // Throws RuntimeException if the database was never initialised, and nothing is saved.
    val database = StreamerDatabaseClient.database
        ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    database.dao().saveInfoBars(infoList)
}
