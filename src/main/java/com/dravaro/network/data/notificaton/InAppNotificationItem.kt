/*
 * One in-app notification with a raw type string, title, timestamp, unread flag and linked
 * profiles, plus nullable fields that may be absent.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
data class InAppNotificationItem(
    val id: String,
    val type: String,
    val title: String,
    val description: String?,
    val timestamp: Long,
    val unread: Boolean,
    val profileList: List<ProfileInfo>,
    val zapImageUrl: String?,
    val zapReactionId: String?,
    val chatReaction: String?,
    val action: String?,
    val deepLink: String?,
    val roomId: String?,
    val zapId: String?,
    val chatMessageId: String?,
    val anonymous: Boolean?,
    val coverType: String?,
    val guessedCorrectly: Boolean?,
    val parentZapId: String?
)
