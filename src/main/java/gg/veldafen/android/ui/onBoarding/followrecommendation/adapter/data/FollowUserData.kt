package gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data

import androidx.annotation.Keep

/**
 * Data class represents follow user list item data.
 */
@Keep
data class FollowUserData(
    val userId: String?,
    val profileId: String?,
    val username: String,
    val name: String,
    val thumbnailUrl: String,
    val subText: String,
    val stickerUrl: String?,
    var isSelected: Boolean = false
) : RecommendedUserBaseData()
