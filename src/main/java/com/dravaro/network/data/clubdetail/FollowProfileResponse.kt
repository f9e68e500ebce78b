/*
 * Wraps a FollowProfileData payload under a single data field.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class FollowProfileResponse(
    val data: FollowProfileData
)
