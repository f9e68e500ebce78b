/*
 * Describes one lobby reaction; clientTimestamp defaults to creation time and v to 0.1.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class LobbyReactionData(
    val userId: String,
    val pic: String = "",
    val reaction: String,
    val clientTimestamp: Long = System.currentTimeMillis(),
    val v: String = "0.1"
)
