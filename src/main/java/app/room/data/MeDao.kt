package app.room.data

import com.dravaro.network.remote.data.MeResponse

/**
 * The cached me response. The suspending form of MeDao.java.
 */
interface MeDao {

    suspend fun loadMe(): MeResponse?

    suspend fun saveMe(me: MeResponse)
}
