/*
 * Holds a type string and four lists, each nullable, so callers must handle absent lists.
 */
package com.dravaro.network.data.roomList

import androidx.annotation.Keep

@Keep
data class RoomsList(
    val type: String,
    val myRooms: List<Room>?,
    val roomsWithAccess: List<OtherRooms>?,
    val turnipRooms: List<OtherRooms>?,
    val pusherChannels: List<String>?
)
