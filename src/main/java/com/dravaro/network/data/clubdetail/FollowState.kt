/*
 * Maps each follow status to its string value, e.g. FOLLOWING to "following".
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
enum class FollowState(val state: String) {
    REQUESTED("requested"),
    FOLLOWING("following"),
    NOT_FOLLOWING("notFollowing")
}
