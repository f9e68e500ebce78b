package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep
import com.google.gson.k_2

/**
 * analytics is the only nullable field, so callers must handle it missing.
 */
@Keep
data class FollowProfileData(
    val state: String,
    val message: String,
    val analytics: k_2?,
    val followedProfileIds: List<String>
)
