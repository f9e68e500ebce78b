/*
 * Clears the view model database's message DAO table, then inserts the club icons through
 * StreamerDatabaseClient.
 */
package app.rooms.adapter

import database.StreamerDatabaseClient
import app.room.data.ClubIcons

suspend fun saveClubIconsListJob(viewModel:RoomsViewModel, clubIcons : List<ClubIcons>)
{
    viewModel.database.getMessageDao().deleteAll()
    // Throws if the database was never initialised, after the delete has already run.
    val database = StreamerDatabaseClient.streamerDatabase
        ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    database.getMessageDao().insertClubIcons(clubIcons)
}
