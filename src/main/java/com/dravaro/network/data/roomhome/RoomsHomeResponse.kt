/*
 * Holds the rooms home result under one non-null data field.
 */
package com.dravaro.network.data.roomhome

import androidx.annotation.Keep

@Keep
data class RoomsHomeResponse(
    val data: RoomHomeResult
)
