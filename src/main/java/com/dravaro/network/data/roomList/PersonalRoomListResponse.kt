/*
 * Wraps a PersonalRoomsList under a non-null data field.
 */
package com.dravaro.network.data.roomList

import androidx.annotation.Keep

@Keep
data class PersonalRoomListResponse(
    val data: PersonalRoomsList
)
