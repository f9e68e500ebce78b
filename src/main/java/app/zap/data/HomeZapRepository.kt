package app.zap.data

import com.dravaro.network.data.zap.ZapListForHome

/**
 * Store of home zaps. The suspending form of HomeZapRepository.java.
 */
interface HomeZapRepository {
    fun clearHomeZaps()

    suspend fun fetchHomeZaps(): List<ZapListForHome>

    suspend fun saveHomeZap(zap: ZapListForHome)
}
