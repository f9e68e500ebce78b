/*
 * Wraps a ZapInfo with user, profile and source ids; clientTimestamp defaults to construction time
 * in epoch milliseconds.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class ZapSeenMetadata(
    val userId: String,
    val profileId: String,
    val zap: ZapInfo,
    val clientTimestamp: Long = System.currentTimeMillis(),
    val source: String
)
