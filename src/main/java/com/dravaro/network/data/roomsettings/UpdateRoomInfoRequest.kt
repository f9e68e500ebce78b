/*
 * Wraps an UpdateRoomRequestBody under a single data field for sending.
 */
package com.dravaro.network.data.roomsettings

import androidx.annotation.Keep

@Keep
data class UpdateRoomInfoRequest(
    val data: UpdateRoomRequestBody
)
