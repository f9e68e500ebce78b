/*
 * Wraps a single reaction string, used as the payload of received reactions.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class ReactionData (
    val reaction: String
)
