/*
 * One invitable contact with its identity, phone, priority, privacy and onboarding flags, and
 * follow states.
 */
package com.dravaro.network.data.zap.invite

import androidx.annotation.Keep

@Keep
data class InviteContactList(
    val _id: String,
    val phoneNumber: String,
    val userId: String,
    val createdAt: String,
    val favourite: Boolean,
    val name: String,
    val priority: Int,
    val followed: Boolean,
    var profileFollowState: String,
    var myFollowState: String,
    val private: Boolean,
    val onboarded: Boolean,
    val profileId: String
)
