/*
 * Groups a non-null list of members under one type string.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
data class RoomMembersList(
    val type: String,
    val members: List<RoomMemberInfo>
)
