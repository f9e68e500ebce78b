/*
 * Carries a room's type, name, optional thumbnail URL and privileged-chat flag for an update.
 */
package com.dravaro.network.data.roomsettings

import androidx.annotation.Keep

@Keep
data class UpdateRoomRequestBody(
    val type: String,
    val name: String,
    val thumbnailUrl: String?,
    val privilegedChat: Boolean
)
