package database

import android.content.Context
import androidx.room.Room
import com.dravaro.database.TurnipRoomDatabase

/**
 * Holds the one TurnipRoomDatabase of the app; initStreamerDatabase runs in the Application
 * class onCreate, before any caller reads streamerDatabase.
 */
object StreamerDatabaseClient {

    @JvmField
    var streamerDatabase: TurnipRoomDatabase? = null

    @JvmStatic
    fun initStreamerDatabase(context: Context) {
        streamerDatabase = Room.databaseBuilder(
            context.applicationContext, TurnipRoomDatabase::class.java, "turnip_database"
        ).build()
    }
}
