/*
 * Wraps one room event, with its type, id, timestamp and an optional RoomEventMetadata payload.
 */
package com.dravaro.network.data.pusher

import androidx.annotation.Keep

@Keep
data class RoomPusherEvent(
    val eventType: String,
    val id: String,
    val timestamp: Long,
    val payload: RoomEventMetadata?
)
