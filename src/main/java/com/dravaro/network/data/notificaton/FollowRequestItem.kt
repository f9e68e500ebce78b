/*
 * One follow request that links a follower's user and profile to a followed profile.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

/**
 * Only myFollowState and profileFollowState are var, so they can change in place while every other
 * field stays fixed.
 */
@Keep
data class FollowRequestItem(
    val _id: String,
    val deleted: Boolean,
    val followedProfileId: String,
    val followedUserId: String,
    val followerName: String,
    val followerProfileId: String,
    val followerProfilePic: String,
    val followerUsername: String,
    val followerUserId: String,
    var myFollowState: String,
    val updatedAt: String,
    var profileFollowState: String,
    val timestamp: Long
)
