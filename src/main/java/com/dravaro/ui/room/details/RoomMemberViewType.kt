/*
 * Integer codes for the four kinds of rows in a room member list.
 */
package com.dravaro.ui.room.details

import androidx.annotation.Keep

@Keep
enum class RoomMemberViewType(val value: Int) {
    PUBLISHER(value = 0),
    AUDIENCE_HEADER(value = 1),
    AUDIENCE(value = 2),
    AUDIENCE_COUNTER(value = 3)
}
