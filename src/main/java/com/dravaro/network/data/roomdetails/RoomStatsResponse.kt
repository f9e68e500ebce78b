package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
//response data class for room stats
data class RoomStatsResponse(
    val data: RoomStats
)
