package app.room.data

/**
 * Suspending access to room_icons_table; an insert replaces rows that clash on a unique key.
 * The suspending form of RoomIconDao.java.
 */
interface RoomIconDao {
    suspend fun getRoomIcons(): List<RoomIcons>

    suspend fun deleteAll()

    suspend fun insertRoomIcons(icons: List<RoomIcons>)
}
