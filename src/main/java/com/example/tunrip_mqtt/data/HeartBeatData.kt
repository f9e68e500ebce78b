/*
 * Heartbeat record reporting the user's current view, with optional profile, device and room
 * details.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

/**
 * requestId defaults to userId#deviceId#millis, so a null deviceId gives "u1#null#<millis>".
 */
@Keep
data class HeartBeatData(
    val view: String,
    val userId: String,
    val profile: ProfileData?,
    val deviceId: String?,
    val room: RoomData?,
    val clientTimeStamp: Long = System.currentTimeMillis(),
    val requestId: String = "${userId}#${deviceId}#${System.currentTimeMillis()}",
    val v: String = "0.1",
    val platform: String = "Android"
)
