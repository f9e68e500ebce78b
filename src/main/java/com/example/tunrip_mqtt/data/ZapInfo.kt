/*
 * Describes one zap by id and Long timestamp, with swipeFromZapId and chainId.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class ZapInfo(
    val id: String,
    val timestamp: Long,
    val swipeFromZapId: String,
    val chainId: String
)
