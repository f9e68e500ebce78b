package gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data

import androidx.annotation.Keep

/**
 * Data class represents show more list item data data.
 */
@Keep
data class ShowMoreUserData(
    val name: String,
    val subText: String,
    val moreUserThumbnailUrl1: String,
    val moreUserThumbnailUrl2: String,
    val moreUserThumbnailUrl3: String,
    val isSelected: Boolean = false
) : RecommendedUserBaseData()
