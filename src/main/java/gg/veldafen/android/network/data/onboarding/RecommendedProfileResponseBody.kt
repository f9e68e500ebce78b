/*
 * One recommended profile: three ids, username, name, subText and two URLs, all non-null strings.
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
data class RecommendedProfileResponseBody(
    val _id: String,
    val profileId: String,
    val userId: String,
    val username: String,
    val name: String,
    val thumbnailUrl: String,
    val subText: String,
    val stickerUrl: String
)
