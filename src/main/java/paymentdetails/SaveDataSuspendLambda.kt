/*
 * Writes the given InfoBar list through the database DAO. It fails with a RuntimeException if
 * StreamerDatabaseClient has no database set up yet.
 */
package paymentdetails

import gg.veldafen.streamer.db.dao
import database.StreamerDatabaseClient
import gg.veldafen.streamer.db.InfoBar

suspend fun saveData(infoList: List<InfoBar>) {
    val database = StreamerDatabaseClient.streamerDatabase
        ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    database.dao().saveInfoBars(infoList)
}
