package app.room.data

/**
 * Suspending access to club_icons_table; an insert replaces rows that clash on a unique key.
 * The suspending form of ClubIconDao.java.
 */
interface ClubIconDao {
    suspend fun getClubIcons(): List<ClubIcons>

    suspend fun deleteAll()

    suspend fun insertClubIcons(icons: List<ClubIcons>)
}
