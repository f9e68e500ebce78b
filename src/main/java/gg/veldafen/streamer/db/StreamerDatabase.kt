/*
 * Abstract Room database with a single accessor that hands out the InfoBarRepository DAO.
 */
package gg.veldafen.streamer.db

import app.data.InfoBarRepository
import androidx.room.RoomDatabase

abstract class StreamerDatabase : RoomDatabase() {

    abstract fun getDao(): InfoBarRepository
}
