/*
 * Pairs the follow-request summary with the list of individual requests.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
data class FollowRequests(
    val metaData: FollowRequestMeta,
    val requests: List<FollowRequestItem>
)
