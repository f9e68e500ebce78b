/*
 * Holds one profile's fields, kept by @Keep; myFollowState is the only var, so it alone can change
 * after construction while every other field stays fixed.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep
import gg.veldafen.auth.network.data.Institute

@Keep
data class Profile(
    val institute: Institute,
    var myFollowState: String,
    val name: String,
    val `private`: Boolean,
    val profileFollowState: String,
    val profileId: String,
    val rank: Int,
    val score: Double,
    val stickerUrl: String,
    val subText: String,
    val thumbnailUrl: String,
    val type: String,
    val userId: String,
    val username: String
)
