/*
 * Holds one page of FollowMember profiles, with the total count, the page numbers and whether
 * another page follows.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class FollowersListItem(
    val profiles: List<FollowMember>,
    val totalDocs: Int,
    val hasNextPage: Boolean,
    val pagingCounter: Int,
    val page: Int,
    val totalPages: Int
)
