/*
 * Applies the same merge to fragment.serverFiles. Download state and local path from the room
 * database are copied onto entries with a matching pushKey, entries with an empty fileUrl or
 * pushKey are removed, and the list is ordered by ServerTimestampComparator before the adapter
 * redraws.
 */
package app.chat.files

import database.StreamerDatabaseClient
import com.dravaro.ui.room.files.RoomFilesListFragment
import gg.veldafen.chat.ui.data.Download

suspend fun loadDownloadsCoroutine(fragment: RoomFilesListFragment) {
    val database = StreamerDatabaseClient.streamerDatabase
    // Throws when the database client was not initialised, before any list is touched.
    if (database == null) {
        throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    }

    val filesFromDb =
        database.getRoomDao().getFilesByRoomId(fragment.args.roomId)
    filesFromDb.forEach { entity ->
        fragment.serverFiles.find { it.pushKey == entity.pushKey }?.let {
            it.download = Download( entity.downloadState, entity.localUri )
        }
    }

    fragment.serverFiles.removeAll(
        fragment.serverFiles.filter {
            it.fileUrl == ""
        }
    )

    fragment.serverFiles.removeAll(
        fragment.serverFiles.filter {
            (it.pushKey) == ""
        }
    )

    if (fragment.serverFiles.size > 1) fragment.serverFiles.sortWith(
        ServerTimestampComparator()
    )

    fragment.requireActivity()
        .runOnUiThread { fragment.fileAdapter.notifyDataSetChanged() }
}
