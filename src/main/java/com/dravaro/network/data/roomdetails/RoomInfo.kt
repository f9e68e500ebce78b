/*
 * Holds one room's state as a mutable data class that Gson fills from JSON and that can be passed
 * around as Serializable. Room event payloads of type RoomEventMetadata then patch it in place.
 * updateAllData copies most fields from a full event, while updateData, updateRole and
 * updateAudienceSection copy only their own fields and skip nulls. updateDataOnMemberUpdated
 * overwrites publisher and role from a member record. The two checks compare roomType and status
 * with enum values.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.pusher.RoomEventMetadata
import java.io.Serializable

@Keep
data class RoomInfo(
    var _id: String,
    var name: String,
    var thumbnailUrl: String?,
    var userId: String,
    var agoraChannel: String,
    var audienceCount: Int,
    var publisherCount: Int,
    var host: Boolean,
    var roomEntryAllowed: Boolean,
    var isBanned: Boolean,
    var inviteDynamicLink: String,
    var club: ClubDetails?,
    var rtmToken: String,
    var details: RoomDetails?,
    var hasRegistration: Boolean,
    var hasDonation: Boolean,
    @SerializedName("items")
    var registrationDetails: List<RegistrationDetails>?,
    var joinMuted: Boolean,
    var permissions: List<String>,
    var role: String,
    var hasAudience: Boolean,
    var publisher: Boolean,
    var hostNote: String?,
    var kycStatus: String?,
    var leaderBoard: RoomLeaderBoard,
    var watchParty: WatchParty?,
    val token: String,
    val roomType: String,
    var slowModeChatInterval: Int,
    val privilegedChat: Boolean,
    val chatModeration: ChatModeration,
    val showActivePollsView: Boolean = true,
    val roleIconMap: Map<String, String>?,
    var status: String
): Serializable {
    /**
     * Required fields use !!, so a null one throws and ends the update at that field, leaving
     * later fields as they were. Optional ones (thumbnail, details, registration, donation, KYC)
     * keep their current value when null. club and hostNote are overwritten even with null.
     */
    fun updateAllData(meta: RoomEventMetadata) {
        try {
            _id = meta._id!!
            name = meta.name
            meta.thumbnailUrl?.let { thumbnailUrl = it }
            userId = meta.userId!!
            agoraChannel = meta.agoraChannel!!
            publisherCount = meta.publisherCount
            audienceCount = meta.audienceCount
            host = meta.host!!
            club = meta.club
            meta.details?.let {
                details = it
            }
            meta.hasRegistration?.let {
                hasRegistration = it
            }
            meta.hasDonation?.let {
                hasDonation = it
            }
            meta.registrationDetails?.let {
                registrationDetails = it
            }
            meta.kycStatus?.let { this.kycStatus = it }
            hostNote = meta.hostNote
            // This runs last, so a null required field above means hasAudience is left unchanged.
            hasAudience = meta.hasAudience ?: hasAudience

        } catch (e: Exception) {
            // An incomplete payload stops the update; fields already set keep their new values.
        }
    }

    /**
     * A null payload changes nothing, and publisher and role are each set only when non-null.
     */
    fun updateData(payload: RoomEventMetadata?){
        payload?.let { meta ->
            meta.publisher?.let { publisher = it }
            meta.role?.let { role = it }
        }
    }

    /**
     * Unlike updateData, this assigns both fields unconditionally from the member record.
     */
    fun updateDataOnMemberUpdated(memberInfo: RoomMemberInfo){
        publisher = memberInfo.publisher
        role = memberInfo.role
    }

    /**
     * Role and permissions are set independently, so a payload carrying only one of them leaves
     * the other as it was.
     */
    fun updateRole(payload: RoomEventMetadata?) {
        payload?.let { meta ->
            meta.role?.let { role = it }
            meta.permissions?.let { permissions = it }
        }
    }

    /**
     * String equality is case-sensitive, so a roomType that differs from RoomType.CHAT.value only
     * in case gives false.
     */
    fun isChatRoom(): Boolean {
        return roomType == RoomType.CHAT.value
    }

    /**
     * True only when status exactly equals RoomState.ENDED.value.
     */
    fun isRoomEnded(): Boolean {
        return status == RoomState.ENDED.value
    }

    fun updateAudienceSection(payload: RoomEventMetadata?) {
        // A null payload and a null hasAudience both keep the current value.
        hasAudience = payload?.hasAudience ?: hasAudience
    }
}
