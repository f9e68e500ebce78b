package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import java.io.Serializable

/**
 * imageUrls may be null and may also hold null entries, while title is never null.
 */
@Keep
data class RoomLeaderBoard(
    val imageUrls: List<String?>?,
    val title: String
) : Serializable {
    // Changes on every call, so two instances never share a stable hash
    override fun hashCode(): Int {
        return System.currentTimeMillis().toInt()
    }
}
