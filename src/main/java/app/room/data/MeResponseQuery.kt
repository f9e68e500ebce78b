/*
 * Runs the select that MeResponseDaoImpl.loadMe prepares and builds a MeResponse from the first
 * row, decoding the data column from JSON with Gson. It returns null when the table has no rows.
 */
package app.room.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query

import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravaro.network.remote.data.MeData
import com.dravaro.network.remote.data.MeResponse
import java.util.concurrent.Callable
import androidx.room.RoomSQLiteQuery

@Suppress("UNCHECKED_CAST")
class MeResponseQuery(private val  __db: MeResponseDaoImpl,private val  _statement: RoomSQLiteQuery):Callable<MeResponse?> {

  public override fun call(): MeResponse? {
    // The constructor receives the DAO rather than the database, so the database is reached
    // through the DAO's __db field.
    val _cursor: Cursor = query(__db.__db, _statement, false)
    try {
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      // Stays null unless moveToFirst finds a row, and any later rows are never read.
      val _result: MeResponse?
      if (_cursor.moveToFirst()) {
        val _tmpId: Int
        _tmpId = _cursor.getInt(_cursorIndexOfId)
        val _tmpData: MeData
        val _tmp: String?
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData)
        }
        _tmpData = Gson().fromJson(_tmp, object : TypeToken<MeData>() {}.type)
        _result = MeResponse(_tmpId, _tmpData)
      } else {
        _result = null
      }
      return _result
    } finally {
      // Closing the cursor and releasing the pooled statement in finally happens even when reading
      // or decoding throws. That makes each MeResponseQuery good for a single call.
      _cursor.close()
      _statement.release()
    }
  }


}
