/*
 * Describes one room's state in a Gson-parsed event payload: member, audience and publisher
 * counts, scores, the user's role and flags, club, registration and speaker data. Most fields are
 * nullable, so any of them may be absent from a given event. The JSON key "items" fills
 * registrationDetails.
 */
package com.dravaro.network.data.pusher

import androidx.annotation.Keep
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RoomDetails
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.google.gson.annotations.SerializedName

@Keep
data class RoomEventMetadata(
    val _id: String?,
    val name: String,
    val memberCount: Int,
    val audienceCount: Int,
    val publisher: Boolean?,
    val publisherCount: Int,
    val members: List<RoomMemberInfo>?,
    val score: Double?,
    val clubScore: Double?,
    val clubId: String?,
    val role: String?,
    val toast: String?,
    val thumbnailUrl: String?,
    val userId: String?,
    val agoraChannel: String?,
    val host: Boolean?,
    val roomEntryAllowed: Boolean?,
    val inviteDynamicLink: String?,
    val club: ClubDetails?,
    val rtmToken: String?,
    val details: RoomDetails?,
    val hasRegistration: Boolean?,
    val hasDonation: Boolean?,
    @field:SerializedName("items") val registrationDetails: List<RegistrationDetails>?,
    val joinMuted: Boolean?,
    var permissions: List<String>?,
    val hasAudience: Boolean?,
    val hostNote: String?,
    val kycStatus: String?,
    val handRaised: Boolean?,
    val speakers: List<Int>?
)
