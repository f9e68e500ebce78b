package gg.veldafen.streamer.db

import androidx.room.RoomDatabase
import com.dravaro.database.TurnipRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import paymentdetails.AccountId

/**
 * The streamer's info-bar handles (payment and social ids, one row per kind) in the app database.
 * The table is made on first use.
 */
class InfoBarDao(private val database: RoomDatabase) {

    private fun table() = database.openHelper.writableDatabase.apply {
        execSQL("CREATE TABLE IF NOT EXISTS `info_bar_table` (`infoType` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`infoType`))")
    }

    suspend fun saveInfoBars(bars: List<InfoBar>) = withContext(Dispatchers.IO) {
        val db = table()
        db.beginTransaction()
        try {
            bars.forEach { db.execSQL("INSERT OR REPLACE INTO `info_bar_table` (`infoType`, `value`) VALUES (?, ?)", arrayOf(it.infoType.name, it.value)) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The stored value for one kind of handle, or null when none was saved. */
    suspend fun resolveLabel(owner: AccountId): String? = withContext(Dispatchers.IO) {
        table().query("SELECT `value` FROM `info_bar_table` WHERE `infoType` = ?", arrayOf(owner.name)).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}

val TurnipRoomDatabase.dao: InfoBarDao get() = InfoBarDao(this)

fun TurnipRoomDatabase.dao(): InfoBarDao = InfoBarDao(this)
