package app.room.data

import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravaro.network.remote.data.MeData
import com.dravaro.network.remote.data.MeResponse
import java.util.concurrent.Callable
import app.dispatch3.a0_2

/**
 * Reads at most one MeResponse; extra rows are ignored.
 */
@Suppress("UNCHECKED_CAST")
class MeResponseQuery(private val  __db: MeResponseDaoImpl,private val  _statement: a0_2):Callable<MeResponse?> {

  public override fun call(): MeResponse? {
    // Column indexes are looked up by name, so column order in the table doesn't matter.
    val _cursor: Cursor = y1.c_2.b(__db.__db, _statement, false)
    try {
      val _cursorIndexOfId: Int = y1.b_2.b(_cursor, "id")
      val _cursorIndexOfData: Int = y1.b_2.b(_cursor, "data")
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
      _cursor.close()
      _statement.release()
    }
  }


}
