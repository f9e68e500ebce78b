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
    // Derived from the same fields that equals compares
    override fun hashCode(): Int {
        return 31 * (imageUrls?.hashCode() ?: 0) + title.hashCode()
    }
}
