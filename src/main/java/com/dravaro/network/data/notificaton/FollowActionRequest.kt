/*
 * Says whether to accept or decline the follower with the given profile id.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
data class FollowActionRequest(
    val accept: Boolean,
    val followerProfileId: String
)
