/*
 * Pairs a room member row kind with that row's member info, which may be absent and can be
 * replaced later.
 */
package com.dravaro.ui.room.details

import androidx.annotation.Keep
import com.dravaro.network.data.roomdetails.RoomMemberInfo

@Keep
data class RoomMembersInfoWithViewType(val memberViewType: RoomMemberViewType, var data: RoomMemberInfo?)
