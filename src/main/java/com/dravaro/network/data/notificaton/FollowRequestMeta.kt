/*
 * Summary of follow requests: a count, a message and profile picture strings.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
data class FollowRequestMeta(
    val count: Int,
    val message: String,
    val profilePics: List<String>
)
