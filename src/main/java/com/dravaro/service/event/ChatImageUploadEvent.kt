/*
 * Pairs a chat message with whether its image upload succeeded.
 */
package com.dravaro.service.event

import androidx.annotation.Keep
import gg.veldafen.chat.ui.data.RoomChatMessage

@Keep
data class ChatImageUploadEvent(val chatMessage: RoomChatMessage, val isSuccess: Boolean)
