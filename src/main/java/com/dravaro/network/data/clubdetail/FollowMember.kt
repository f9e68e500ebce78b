/*
 * A member record whose id, name, thumbnail URL and username are all non-null.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class FollowMember(
    val _id: String,
    val name: String,
    val thumbnailUrl: String,
    val username: String
)
