/*
 * Attaches stored download records from the local room database to fragment.localFiles, drops
 * entries with an empty fileUrl or pushKey, sorts the rest newest first and refreshes
 * fragment.fileAdapter on the UI thread.
 */
package app.chat.files

import database.StreamerDatabaseClient
import com.dravaro.ui.room.files.RoomFilesListFragment
import gg.veldafen.chat.ui.data.Download

suspend fun loadDownloadsAltCoroutine(fragment: RoomFilesListFragment) {
    val database = StreamerDatabaseClient.streamerDatabase
    if (database == null) {
        throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    }

    val filesFromDb =
        database.getRoomDao().getFilesByRoomId(fragment.args.roomId)
    // A record goes to the first local file with the same pushKey, and records with no match are
    // ignored.
    filesFromDb.forEach { entity ->
        fragment.localFiles.find { it.pushKey == entity.pushKey }?.let {
            it.download = Download( entity.downloadState, entity.localUri )
        }
    }

    fragment.localFiles.removeAll(
        fragment.localFiles.filter {
            it.fileUrl == ""
        }
    )

    fragment.localFiles.removeAll(
        fragment.localFiles.filter {
            it.pushKey == ""
        }
    )

    if (fragment.localFiles.size > 1) fragment.localFiles.sortWith(
        ServerTimestampComparatorAlt()
    )

    // runOnUiThread posts the notify to the main thread whatever dispatcher runs this suspend
    // function. requireActivity throws if the fragment is detached.
    fragment.requireActivity()
        .runOnUiThread { fragment.fileAdapter.notifyDataSetChanged() }
}
