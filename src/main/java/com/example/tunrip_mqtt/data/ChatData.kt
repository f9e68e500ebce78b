/*
 * Chat message record: nullable sender fields wrap a required payload and defaulted version and
 * platform tags.
 */
package com.example.tunrip_mqtt.data

import androidx.annotation.Keep

/**
 * clientTimestamp is read from the clock when the object is built, unless a value is passed.
 */
@Keep
data class ChatData(
    val type: String?,
    val userId: String?,
    val profileId: String?,
    val displayName: String?,
    val profilePic: String?,
    val requestId: String?,
    val role: String?,
    val payload: ChatPayload,
    val clientTimestamp: Long = System.currentTimeMillis(),
    val v: String = "0.1",
    val platform: String = "Android"
){
    companion object{

    }

}
