/*
 * Chat rules for a room; by default links are allowed, there is no slow-mode interval and chat is
 * not privileged.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
data class RoomChatSettings(
    val slowModeChatInterval: Int = 0,
    val privilegedChat: Boolean = false,
    val linksAllowed: Boolean = true,
    val status: String = ""
)
