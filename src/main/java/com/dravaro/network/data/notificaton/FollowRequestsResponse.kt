/*
 * Response holder that wraps one FollowRequests value in its data field.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
data class FollowRequestsResponse(
    val data: FollowRequests,
)
