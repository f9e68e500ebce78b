/*
 * Carries four room counters, each nullable, so callers must handle absent values.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

/**
 * Keeps shrinking from removing or renaming this class and its fields.
 */
@Keep
data class RoomStats(
    val peakUserCount: Int?,
    val totalVisitors: Int?,
    val totalVisits: Int?,
    val totalChats: Int?
)
