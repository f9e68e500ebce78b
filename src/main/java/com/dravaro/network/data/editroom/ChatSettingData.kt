/*
 * Pairs the slow mode flag with chat moderation, and type defaults to "Room" when not given.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep
import com.dravaro.network.data.roomdetails.ChatModeration

@Keep
data class ChatSettingData(
    val slowMode: Boolean,
    val chatModeration: ChatModeration,
    val type: String = "Room"
)
