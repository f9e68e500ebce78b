/*
 * Wraps a single non-null Room under the field name data.
 */
package com.dravaro.network.data.roomInvite

import androidx.annotation.Keep
import com.dravaro.network.data.roomList.Room

@Keep
data class JoinRoomResponse (
    val data : Room
)
