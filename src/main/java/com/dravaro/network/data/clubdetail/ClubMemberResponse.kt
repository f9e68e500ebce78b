/*
 * Wraps a single FollowersListItem under a non-null data field.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class ClubMemberResponse(
    val data: FollowersListItem
)
