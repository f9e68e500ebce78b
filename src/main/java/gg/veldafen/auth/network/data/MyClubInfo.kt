/*
 * Holds one club's details: the first thirteen fields are required, and the trailing nullable ones
 * are optional.
 */
package gg.veldafen.auth.network.data

import androidx.annotation.Keep

/**
 * Unlike GraduationInfo, this keeps graduationStatus as a raw String instead of the
 * GraduationStatus enum, and the class is not Serializable.
 */
@Keep
data class MyClubInfo(
    val _id: String,
    val userId: String,
    val updatedAt: String,
    val thumbnailUrl: String,
    val thumbnailType: String,
    val name: String,
    val username: String,
    val inviteLink: String,
    val profileShareLink: String,
    val inviteDynamicLink: String,
    val inviteCode: String,
    val clubToken: String,
    val agoraUid: Int,
    val shouldShowRecommendedProfiles: Boolean?,
    val birthDate: String?,
    val graduationStatus: String?,
    val institute: Institute?,
    val markedBesties: Boolean?,
    val topics: List<UserInterestObject>?,
    val canInvitePeople: Boolean?,
)
