package app.room.data

import androidx.lifecycle.LiveData

/**
 * Reads and stores the saved files of chat rooms. The suspending form of ChatFilesDao.java,
 * which Kotlin callers cannot call as suspend functions.
 */
interface ChatFilesDao {

    /**
     * Takes one room id; the query matches rows by equality on roomId.
     */
    fun observeFilesByRoom(roomId: String): LiveData<List<ChatFilesSaved>>

    /**
     * The list is empty when the room has no files.
     */
    suspend fun getFilesByRoomId(roomId: String): List<ChatFilesSaved>

    fun insertFile(file: ChatFilesSaved)
}
