/*
 * Pairs an event name and type with a zap payload that may be null.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class NewZapInfo(
    val event: String,
    val type: String,
    val payload: ZapPayloadData?
)
