/*
 * Wraps a RoomsList under a non-null data field, like PersonalRoomListResponse.
 */
package com.dravaro.network.data.roomList

import androidx.annotation.Keep

@Keep
data class RoomsListResponse(
    val data: RoomsList
)
