/*
 * Describes a message being replied to; only messageId and profileId are required, others may be
 * null.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

@Keep
data class ReplyMessage(
    val messageId: String,
    val profileId: String,
    val userId: String?,
    val messageText: String?,
    val displayName: String?,
    val profilePic: String?,
    val role: String?
)
