/*
 * Carries a received reaction: sender, client time as Long, server time as text, version, payload.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class ReactionsDataReceived(
    val type: String,
    val userId: String,
    val clientTimestamp: Long,
    val serverTimestamp: String,
    val v: String,
    val payload: ReactionData
)
