package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
enum class NotificationType(
    private val type: String,
) {
    BRIRARIO("briraRio"),
    ZAP_REACTION("zapReaction"),
    FOLLOW("follow"),
    FOLLOW_REQUEST("followRequest"),
    CHAT_REACTION("chatReaction"),
    ;

    /**
     * Compare with this string, not name: BRIRARIO maps to "briraRio".
     */
    fun getType(): String = type
}
