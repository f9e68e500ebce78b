/*
 * Response envelope whose only field, data, holds the invite contact payload.
 */
package com.dravaro.network.data.zap.invite

import androidx.annotation.Keep

@Keep
data class InviteContactListResponse(
    val data: InviteContactListResponseBody,
)
