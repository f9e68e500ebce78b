/*
 * Wraps one non-null RoomInviteDetails under the field name data.
 */
package com.dravaro.network.data.roomInvite

import androidx.annotation.Keep

@Keep
data class RoomInviteResponse (
    val data : RoomInviteDetails
)
