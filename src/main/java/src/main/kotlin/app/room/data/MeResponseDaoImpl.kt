package app.room.data

import a2.f
import android.os.CancellationSignal
import message.StyleableResources
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravaro.network.remote.data.MeData
import com.dravaro.network.remote.data.MeResponse
import java.util.concurrent.Callable
import app.dispatch3.a0_2
import app.dispatch3.l_2
import app.dispatch3.y_2

/**
 * Stores one MeResponse per id, keeping its data column as Gson JSON.
 */
@Suppress("UNCHECKED_CAST")
class MeResponseDaoImpl(
    val __db: y_2
) : MeDao {
  private val __insertionAdapterOfMeResponse: l_2<MeResponse>

  private val __converter: StyleableResources=StyleableResources()

  init {
    this.__insertionAdapterOfMeResponse = object : l_2<MeResponse>(__db) {
      // OR REPLACE means saving an existing id overwrites that row instead of failing.
      public override fun b(): String =
          "INSERT OR REPLACE INTO `me_response_table` (`id`,`data`) VALUES (?,?)"

      // Binds the id and the JSON-encoded data to the insert statement
      public override fun d(statement: f, entity: MeResponse) {
        statement.U(1, entity.id.toLong())
        val data: MeData = entity.data
        // The TypeToken type must match the one used when reading back in MeResponseQuery.
        val _tmp: String? = Gson().toJson(data, object : TypeToken<MeData>() {}.type )
        // A null JSON string is bound as SQL NULL rather than as text.
        if (_tmp == null) {
          statement.A0(2)
        } else {
          statement.w(2, _tmp)
        }
      }
    }
  }

  public override suspend fun loadMe(): MeResponse? {
    val _sql: String = "Select * FROM me_response_table"
    // The query has no placeholders, so zero arguments are declared.
    val _statement: a0_2 = a0_2.d(0, _sql)
    // Each call gets a fresh CancellationSignal.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return w1.h_2.a(__db, _cancellationSignal, MeResponseQuery(this, _statement))
  }

  public override suspend fun saveMe(me: MeResponse) {
    w1.h_2.b(__db, object :
        Callable<Unit> {
      // Inserts the entity inside a database transaction
      public override fun call() {
        __db.c()
        try {
          __insertionAdapterOfMeResponse.e(me)
          __db.o()
        } finally {
          __db.k()
        }
      }
    })
  }

}
