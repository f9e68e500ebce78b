/*
 * Bundles a room's type and name with its RoomDetails into one value.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep
import com.dravaro.network.data.roomdetails.RoomDetails

@Keep
data class AddOrEditRoomInfo(
    val type: String,
    val name: String,
    val details: RoomDetails
)
