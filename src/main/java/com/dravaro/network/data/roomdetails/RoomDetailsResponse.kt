/*
 * Wraps one RoomInfo value in a single non-null data field.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
data class RoomDetailsResponse(
    val data: RoomInfo
)
