/*
 * Wraps one RoomMembersList in a single non-null data field.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
data class RoomMembersResponse(
    val data: RoomMembersList
)
