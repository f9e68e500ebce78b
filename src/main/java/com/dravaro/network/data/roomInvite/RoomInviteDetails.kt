/*
 * Pairs an invite's type and code with the invited room's details.
 */
package com.dravaro.network.data.roomInvite

import androidx.annotation.Keep

@Keep
data class RoomInviteDetails (
    val type : String,
    val inviteCode : String,
    val room : InvitedRoomDetails
)
