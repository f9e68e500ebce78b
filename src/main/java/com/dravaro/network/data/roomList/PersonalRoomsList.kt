/*
 * Pairs a type string with a non-null list of Room values.
 */
package com.dravaro.network.data.roomList

import androidx.annotation.Keep

@Keep
data class PersonalRoomsList(
    val type: String,
    val rooms: List<Room>
)
