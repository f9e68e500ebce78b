/*
 * Holds a follow result: state and message strings, optional analytics JSON, and followed profile
 * ids.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class FollowProfileData(
    val state: String,
    val message: String,
    val analytics: JsonObject?,
    val followedProfileIds: List<String>
)
