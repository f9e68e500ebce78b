/*
 * Enumerates three activity kinds, each paired with a fixed type string.
 */
package com.dravaro.network.data.roomhome

import androidx.annotation.Keep

@Keep
enum class ActivityType(val type: String) {
    AUDIO_ROOM(type = "audioRoom"),
    POLL(type = "poll"),
    CHAT_ROOM(type = "chatRoom")
}
