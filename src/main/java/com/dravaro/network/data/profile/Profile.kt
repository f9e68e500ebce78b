/*
 * Holds five non-null strings: two identifiers, username, name and thumbnail URL.
 */
package com.dravaro.network.data.profile

import androidx.annotation.Keep

@Keep
data class Profile(
    val _id: String,
    val profileId: String,
    val username: String,
    val name: String,
    val thumbnailUrl: String
)
