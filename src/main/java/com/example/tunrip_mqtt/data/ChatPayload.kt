/*
 * Message content: only messageId is required, while text, reaction, media links, format and reply
 * target may be null.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class ChatPayload(
    val messageId: String,
    val reaction: String?,
    val primaryUrl: String?,
    val thumbnailUrl: String?,
    val duration: String?,
    val format: String?,
    val text: String?,
    val replyTo: ReplyMessage?
)
