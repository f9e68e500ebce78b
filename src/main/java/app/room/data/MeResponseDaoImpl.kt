/*
 * Saves and loads MeResponse rows through Room. saveMe writes the id and the Gson-encoded data
 * with INSERT OR REPLACE inside a transaction. loadMe hands a select over the whole table to
 * MeResponseQuery, which decodes only the first row. Both run through CoroutinesRoom.execute, so
 * callers suspend until the database work finishes.
 */
package app.room.data

import androidx.room.CoroutinesRoom
import androidx.sqlite.db.SupportSQLiteStatement
import android.os.CancellationSignal
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravaro.network.remote.data.MeData
import com.dravaro.network.remote.data.MeResponse
import java.util.concurrent.Callable
import androidx.room.RoomSQLiteQuery
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase

@Suppress("UNCHECKED_CAST")
class MeResponseDaoImpl(
    val __db: RoomDatabase
) : MeDao {
  private val __insertionAdapterOfMeResponse: EntityInsertionAdapter<MeResponse>

  init {
    this.__insertionAdapterOfMeResponse = object : EntityInsertionAdapter<MeResponse>(__db) {
      // OR REPLACE makes a save whose key conflicts with an existing row overwrite that row
      // instead of failing.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `me_response_table` (`id`,`data`) VALUES (?,?)"

      // Binds the id and the JSON-encoded data to the insert statement
      public override fun bind(statement: SupportSQLiteStatement?, entity: MeResponse) {
        statement!!.bindLong(1, entity.id.toLong())
        val data: MeData = entity.data
        // The data column holds JSON. MeResponseQuery reads it back with the same
        // TypeToken<MeData>, so the encoding and decoding must change together.
        val _tmp: String? = Gson().toJson(data, object : TypeToken<MeData>() {}.type )
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmp)
        }
      }
    }
  }

  public override suspend fun loadMe(): MeResponse? {
    val _sql: String = "Select * FROM me_response_table"
    // The statement takes zero bind arguments because the SQL has no placeholders. MeResponseQuery
    // releases it after reading.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // false marks this as a read outside a transaction. The cancellation signal lets Room stop the
    // query if the coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, MeResponseQuery(this, _statement))
  }

  public override suspend fun saveMe(me: MeResponse) {
    CoroutinesRoom.execute(__db, true, object :
        Callable<Unit> {
      // Inserts the entity inside a database transaction
      public override fun call() {
        // If insert throws, endTransaction runs without setTransactionSuccessful having been
        // called, so the write is rolled back.
        __db.beginTransaction()
        try {
          __insertionAdapterOfMeResponse.insert(me)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

}
