/*
 * Data for one listed room; joined is its only var field, so it can change after creation.
 */
package com.dravaro.network.data.roomList

import androidx.annotation.Keep

@Keep
data class OtherRooms(
    val _id: String,
    val name: String,
    val thumbnailUrl: String,
    val agoraChannel: String,
    val memberCount: Int,
    val audienceCount: Int,
    val publisherCount: Int,
    val token: String?,
    var joined: Boolean
)
