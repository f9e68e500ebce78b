package app.zap.data

import com.dravaro.network.data.zap.ZapListForExplore

/**
 * Store of explore zaps. Unlike the home store, it can also remove a single zap.
 * The suspending form of ExploreZapRepository.java.
 */
interface ExploreZapRepository {
    fun clearExploreZaps()

    suspend fun fetchExploreZaps(): List<ZapListForExplore>

    suspend fun removeExploreZap(zap: ZapListForExplore)

    suspend fun saveExploreZap(zap: ZapListForExplore)
}
