/*
 * Carries a single boolean flag, follow, as a request body.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class FollowRequestBody(
    val follow: Boolean
)
