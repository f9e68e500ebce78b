/*
 * Carries one room activity record between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel writes every field in one fixed order, and CREATOR.createFromParcel
 * reads them back in exactly that order, so the two methods form a single wire format. Each
 * nullable number, and the club, watch party, room, options and registration lists, is preceded by
 * an int flag: 0 means null and nothing follows, 1 means the value follows. Strings, the
 * serializable details and pollDetails encode null through their own Parcel calls. Adding,
 * removing or reordering a field must be done identically in both methods, or every later read is
 * misaligned.
 */
package com.dravaro.network.data.roomhome

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.firebaseDatabase.data.PollOptionInfo
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RoomDetails
import com.dravaro.network.data.roomdetails.WatchParty

/**
 * roomType, _id and activityType are non-null, and the reader asserts them with !!, so a parcel
 * carrying null in those slots throws NullPointerException. room, registrationDetails and
 * pollDetails are var, so they can be replaced after construction.
 */
@Keep
data class RoomsActivity(
    val details: RoomDetails?,
    val roomType: String,
    val activePollList: List<String>?,
    val _id: String,
    val club: Club?,
    val thumbnailUrl: String?,
    val name: String?,
    val agoraChannel: String?,
    val inviteCode: String?,
    val inviteLink: String?,
    val userId: String?,
    val inviteDynamicLink: String?,
    val memberCount: Int?,
    val audienceCount: Int?,
    val publisherCount: Int?,
    val score: Double?,
    val activityType: String,
    val watchParty: WatchParty?,
    val responseCount: Int?,
    val description: String?,
    val options: List<PollOptionInfo>?,
    var room: RoomShortInfo?,
    val title: String?,
    val userName: String?,
    val profilePic: String?,
    val startTimestamp: String?,
    var registrationDetails: List<RegistrationDetails>?,
    val unReadChatCount: Int?,
    val state: String?,
    var pollDetails: PollInfoData?,
    val status: String?,
    val visits: Int?,
) : Parcelable {

    /**
     * The companion is named CREATOR because Android finds a Parcelable's factory through a static
     * field with that name.
     */
    companion object CREATOR : Parcelable.Creator<RoomsActivity> {
        /**
         * Needed for the two casts at the end that turn lists built with nullable element types
         * into the non-null List types the constructor expects.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RoomsActivity {
            // Pairs with writeSerializable(details) and returns null when null was written.
            val details: RoomDetails? = parcel.readSerializable() as RoomDetails?
            val roomType: String = parcel.readString()!!
            // writeStringList records null as a length of -1, and createStringArrayList turns that
            // back into null rather than an empty list.
            val activePollList: ArrayList<String>? = parcel.createStringArrayList()
            val _id: String = parcel.readString()!!
            // Presence flag pattern: a club writes 1 followed by its contents, while a null club
            // writes only 0, so nothing further is read here.
            val clubExists: Boolean = parcel.readInt() != 0
            var club: Club? = null
            if (clubExists) {
                // The writer calls club.writeToParcel directly without a class name, so the
                // contents are read straight through Club's creator.
                club = parcelableCreator<Club>().createFromParcel(parcel)
            }
            val thumbnailUrl: String? = parcel.readString()
            val name: String? = parcel.readString()
            val agoraChannel: String? = parcel.readString()
            val inviteCode: String? = parcel.readString()
            val inviteLink: String? = parcel.readString()
            val userId: String? = parcel.readString()
            val inviteDynamicLink: String? = parcel.readString()
            // Example: memberCount 12 is written as 1 then 12 and reads back as 12; a null
            // memberCount is written as 0 and leaves memberCount null.
            val memberCountExists: Boolean = parcel.readInt() != 0
            var memberCount: Int? = null
            if (memberCountExists) {
                memberCount = parcel.readInt()
            }
            val audienceCountExists: Boolean = parcel.readInt() != 0
            var audienceCount: Int? = null
            if (audienceCountExists) {
                audienceCount = parcel.readInt()
            }
            val publisherCountExists: Boolean = parcel.readInt() != 0
            var publisherCount: Int? = null
            if (publisherCountExists) {
                publisherCount = parcel.readInt()
            }

            val scoreExists: Boolean = parcel.readInt() != 0
            var score: Double? = null
            if (scoreExists) {
                score = parcel.readDouble()
            }
            val activityType: String = parcel.readString()!!
            val watchPartyExists: Boolean = parcel.readInt() != 0
            var watchParty: WatchParty? = null
            if (watchPartyExists) {
                // Matches watchParty.writeToParcel on the write side, which also writes no class
                // header.
                watchParty = WatchParty.CREATOR.createFromParcel(parcel)
            }

            val responseCountExists: Boolean = parcel.readInt() != 0
            var responseCount: Int? = null
            if (responseCountExists) {
                responseCount = parcel.readInt()
            }

            val description: String? = parcel.readString()

            val optionsExists: Boolean = parcel.readInt() != 0
            var options: MutableList<PollOptionInfo?>? = null
            if (optionsExists) {
                // The size follows the flag. With a size of 0 the range 0..-1 is empty, so an
                // empty list comes back rather than null.
                val optionsSize: Int = parcel.readInt()
                options = mutableListOf<PollOptionInfo?>()
                for (i in 0..optionsSize - 1) {
                    // writeParcelable stores each element's class name before its data, so this
                    // read also returns null for a null entry.
                    options.add(parcel.readParcelable<PollOptionInfo>(RoomsActivity::class.java.classLoader))
                }
            }
            val roomExists: Boolean = parcel.readInt() != 0
            var room: RoomShortInfo? = null
            if (roomExists) {
                room = RoomShortInfo.CREATOR.createFromParcel(parcel)
            }
            val title: String? = parcel.readString()
            val userName: String? = parcel.readString()
            val profilePic: String? = parcel.readString()
            val startTimestamp: String? = parcel.readString()

            val registrationDetailsExists: Boolean = parcel.readInt() != 0
            var registrationDetails: MutableList<RegistrationDetails?>? = null
            if (registrationDetailsExists) {
                registrationDetails = mutableListOf<RegistrationDetails?>()
                // The list is created before the size is read here, unlike the options block, but
                // the stream order is the same: flag, then size, then entries.
                val registrationDetailsSize: Int = parcel.readInt()
                for (i in 0..registrationDetailsSize - 1) {
                    registrationDetails.add(parcel.readSerializable() as RegistrationDetails?)
                }
            }
            val unReadChatCountExists: Boolean = parcel.readInt() != 0
            var unReadChatCount: Int? = null
            if (unReadChatCountExists) {
                unReadChatCount = parcel.readInt()
            }

            val state: String? = parcel.readString()
            // There is no presence flag. writeParcelable writes a null marker for a null
            // pollDetails, and readParcelable returns null for it.
            val pollDetails: PollInfoData? = parcel.readParcelable(RoomsActivity::class.java.classLoader)
            val status: String? = parcel.readString()
            val visitsExists: Boolean = parcel.readInt() != 0
            var visits: Int? = null
            if (visitsExists) {
                visits = parcel.readInt()
            }

            // Lists may hold null entries, as they were written
            return RoomsActivity(
                details, roomType, activePollList, _id, club,
                thumbnailUrl, name, agoraChannel, inviteCode, inviteLink,
                userId, inviteDynamicLink, memberCount, audienceCount, publisherCount,
                score, activityType, watchParty, responseCount, description,
                options as List<PollOptionInfo>?, room, title, userName, profilePic, startTimestamp,
                registrationDetails as List<RegistrationDetails>?, unReadChatCount, state, pollDetails, status, visits
            )
        }
        /**
         * Used by the platform when it unparcels arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<RoomsActivity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here has a matching read at the same position in createFromParcel; the presence
     * flags use 1 for present and 0 for null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(details)
        parcel.writeString(roomType)
        parcel.writeStringList(activePollList)
        parcel.writeString(_id)
        if (club == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // club is a val, so the null check smart-casts it here; its data is written without a
            // class name.
            club.writeToParcel(parcel, flags)
        }
        parcel.writeString(thumbnailUrl)
        parcel.writeString(name)
        parcel.writeString(agoraChannel)
        parcel.writeString(inviteCode)
        parcel.writeString(inviteLink)
        parcel.writeString(userId)
        parcel.writeString(inviteDynamicLink)
        if (memberCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(memberCount)
        }

        if (audienceCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(audienceCount)
        }
        if (publisherCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(publisherCount)
        }
        if (score == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(score)
        }
        parcel.writeString(activityType)

        if (watchParty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            watchParty.writeToParcel(parcel, flags)
        }
        if (responseCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(responseCount)
        }
        parcel.writeString(description)
        if (options == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count is written before the elements so that the reader knows how many
            // readParcelable calls to make. A list of 2 options writes 1, 2, and then the two
            // entries.
            parcel.writeInt(options.size)
            options.forEach {
                parcel.writeParcelable(it, flags)
            }
        }

        // room is a var, so Kotlin cannot smart-cast the property itself. The local copy makes the
        // null check and the write below use the same value.
        val room = this.room
        if (room == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            room.writeToParcel(parcel, flags)
        }
        parcel.writeString(title)
        parcel.writeString(userName)
        parcel.writeString(profilePic)
        parcel.writeString(startTimestamp)
        // Same local-copy reason as for room: registrationDetails is a var, and the copy keeps the
        // size and the elements from one snapshot.
        val registrationDetails = this.registrationDetails
        if (registrationDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(registrationDetails.size)
            registrationDetails.forEach {
                parcel.writeSerializable(it)
            }
        }

        if (unReadChatCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unReadChatCount)
        }

        parcel.writeString(state)
        // Written without a flag, which matches the unflagged readParcelable in the creator.
        parcel.writeParcelable(pollDetails, flags)
        parcel.writeString(status)

        // visits is the last value written, and the reader also reads it last.
        if (visits == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(visits)
        }
    }
}
