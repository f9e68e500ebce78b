/*
 * Holds a room record that Gson fills from JSON and that moves between Android components as a
 * Parcelable, with a parcel layout written by hand. writeToParcel writes every field in a fixed
 * order, and RoomParcelCreator reads them back in exactly that order, so adding, removing or
 * reordering a field means changing both sides together. Most nullable values are written as an
 * int flag first, 0 for null and 1 for present, followed by the value. Lists are written as flag,
 * size and then each element through Java serialization, while Club and WatchParty write
 * themselves through their own parcel code.
 */
package com.dravaro.network.data.roomList

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RoomDetails
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.roomdetails.WatchParty
import com.dravaro.network.data.roomhome.Club
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class, because Gson matches its
 * property names to JSON keys, and the "items" key is mapped to registrationDetails.
 */
@Keep
data class Room(
    val default: Boolean,
    val turnipRoom: Boolean,
    val active: Boolean,
    val _id: String,
    val name: String,
    val thumbnailUrl: String,
    val userId: String,
    val agoraChannel: String,
    val inviteCode: String,
    val inviteLink: String,
    val inviteDynamicLink: String,
    val __v: Int,
    val createdAt: String?,
    val updatedAt: String?,
    val memberCount: Int,
    val audienceCount: Int,
    val publisherCount: Int,
    val members: List<RoomMemberInfo>?,
    val token: String,
    var joined: Boolean,
    val club: Club?,
    val roomType: String,
    val score: Double?,
    val details: RoomDetails?,
    @SerializedName("items")
    val registrationDetails: List<RegistrationDetails>?,
    val watchParty: WatchParty?,
    val unReadChatCount: Int?,
    val activePollList: List<String>?,
    var status: String,
    val endedAt : String?,
    val visits: Int?
): Parcelable, Serializable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for the creator
         * of a Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Room> = RoomParcelCreator()
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (default) 1 else 0)
        dest.writeInt(if (turnipRoom) 1 else 0)
        dest.writeInt(if (active) 1 else 0)
        // These strings are read back with a non-null assertion, so each one has to be present
        // when it is written.
        dest.writeString(_id)
        dest.writeString(name)
        dest.writeString(thumbnailUrl)
        dest.writeString(userId)
        dest.writeString(agoraChannel)
        dest.writeString(inviteCode)
        dest.writeString(inviteLink)
        dest.writeString(inviteDynamicLink)
        dest.writeInt(__v)
        // writeString accepts null itself, so these nullable strings need no presence flag.
        dest.writeString(createdAt)
        dest.writeString(updatedAt)
        dest.writeInt(memberCount)
        dest.writeInt(audienceCount)
        dest.writeInt(publisherCount)
        // A null list writes only 0. A list of two members writes 1, 2 and then two serialized
        // objects. An empty list writes 1, 0 and is read back as an empty list, not null.
        if (members == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(members.size)
            members.forEach { dest.writeSerializable(it) }
        }
        dest.writeString(token)
        dest.writeInt(if (joined) 1 else 0)
        if (club == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Club writes its own fields here, and the reader restores them with
            // parcelableCreator<Club>(), so the two must stay in step.
            club.writeToParcel(dest, flags)
        }
        dest.writeString(roomType)
        if (score == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The flag lets a nullable Double pass through writeDouble, which only accepts a
            // primitive.
            dest.writeDouble(score)
        }
        // writeSerializable handles null without a flag, and the reader casts the result to
        // RoomDetails?.
        dest.writeSerializable(details)
        if (registrationDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(registrationDetails.size)
            registrationDetails.forEach { dest.writeSerializable(it) }
        }
        if (watchParty == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The WatchParty payload is read back by WatchParty.CREATOR right after its presence
            // flag.
            watchParty.writeToParcel(dest, flags)
        }
        if (unReadChatCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(unReadChatCount)
        }
        // writeStringList writes a null list in a form that createStringArrayList turns back into
        // null.
        dest.writeStringList(activePollList)
        dest.writeString(status)
        dest.writeString(endedAt)
        if (visits == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(visits)
        }
    }

    /**
     * Each read below has to match the type and position of the matching write in writeToParcel. A
     * single mismatch shifts every later field.
     */
    class RoomParcelCreator : Parcelable.Creator<Room> {
        override fun createFromParcel(source: Parcel): Room {
            val default = source.readInt() != 0
            val turnipRoom = source.readInt() != 0
            val active = source.readInt() != 0
            val _id = source.readString()!!
            val name = source.readString()!!
            val thumbnailUrl = source.readString()!!
            val userId = source.readString()!!
            val agoraChannel = source.readString()!!
            val inviteCode = source.readString()!!
            val inviteLink = source.readString()!!
            val inviteDynamicLink = source.readString()!!
            val __v = source.readInt()
            val createdAt = source.readString()
            val updatedAt = source.readString()
            val memberCount = source.readInt()
            val audienceCount = source.readInt()
            val publisherCount = source.readInt()
            // This mirrors the members block: presence flag, then size, then that many serialized
            // RoomMemberInfo objects.
            val members = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                // The list is created with room for size elements, which avoids regrowth while the
                // loop fills it.
                ArrayList<RoomMemberInfo>(size).also {
                    for (i in 0 until size) {
                        it.add(source.readSerializable() as RoomMemberInfo)
                    }
                }
            }
            val token = source.readString()!!
            val joined = source.readInt() != 0
            val club = if (source.readInt() == 0) {
                null
            } else {
                // This branch runs only when the flag is nonzero, so the Club reader starts
                // exactly at the bytes written by club.writeToParcel.
                parcelableCreator<Club>().createFromParcel(source)
            }
            val roomType = source.readString()!!
            val score = if (source.readInt() == 0) {
                null
            } else {
                source.readDouble()
            }
            // A null written by writeSerializable comes back as null, and the nullable cast keeps
            // it.
            val details = source.readSerializable() as RoomDetails?
            val registrationDetails = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                ArrayList<RegistrationDetails>(size).also {
                    for (i in 0 until size) {
                        it.add(source.readSerializable() as RegistrationDetails)
                    }
                }
            }
            val watchParty = if (source.readInt() == 0) {
                null
            } else {
                WatchParty.CREATOR.createFromParcel(source)
            }

            // unReadChatCount and visits use the same flag-then-int layout, so a stored 0 stays
            // apart from a missing value.
            val unReadChatCount = if (source.readInt() == 0) {
                null
            } else {
                source.readInt()
            }
            val activePollList = source.createStringArrayList()
            val status = source.readString()!!
            val endedAt = source.readString()
            val visits = if (source.readInt() == 0) {
                null
            } else {
                source.readInt()
            }
            // The arguments follow the primary constructor's order, which here is also the parcel
            // order.
            return Room(
                default,
                turnipRoom,
                active,
                _id,
                name,
                thumbnailUrl,
                userId,
                agoraChannel,
                inviteCode,
                inviteLink,
                inviteDynamicLink,
                __v,
                createdAt,
                updatedAt,
                memberCount,
                audienceCount,
                publisherCount,
                members,
                token,
                joined,
                club,
                roomType,
                score,
                details,
                registrationDetails,
                watchParty,
                unReadChatCount,
                activePollList,
                status,
                endedAt,
                visits
            )
        }

        override fun newArray(size: Int): Array<Room?> {
            // Android uses this to allocate typed arrays when it reads a Room array from a parcel,
            // and every slot starts as null.
            return arrayOfNulls(size)
        }
    }
}
