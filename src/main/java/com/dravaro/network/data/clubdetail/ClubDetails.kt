/*
 * Holds one club or profile record and carries it between Android components through a Parcel,
 * with Serializable also declared. The Parcel constructor and writeToParcel work as a pair.
 * writeToParcel writes every property in declaration order, and the constructor reads them back in
 * the same order. Adding, removing or reordering a property therefore means changing both in step.
 * CREATOR hands an incoming Parcel to that constructor. Equality and hashing look only at a few
 * identity and state fields.
 */
package com.dravaro.network.data.clubdetail

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.roomList.Room
import gg.veldafen.auth.network.data.Institute
import java.io.Serializable

@Keep
data class ClubDetails(
    val type: String?,
    val details: Details?,
    val thumbnailUrl: String,
    val deleted: Boolean,
    val turnipClub: Boolean,
    val name: String,
    val _id: String,
    val userId: String?,
    val inviteCode: String,
    val inviteLink: String,
    val profileShareLink: String,
    val inviteDynamicLink: String,
    val createdAt: String?,
    val updatedAt: String?,
    val rooms: List<Room>,
    var memberCount: Int,
    var roomCount: Int,
    var owner: Boolean,
    var permissions: List<String>,
    var about: About,
    var leaderBoard: LeaderBoard?,
    val totalViews: Int,
    val followers: Int?,
    val following: Int?,
    val youtubeTierIntegration: Boolean? = true,
    var notificationSubscriptionType: NotificationType? = null,
    val clubToken: String?,
    val private: Boolean,
    var myFollowState: String,
    var profileFollowState: String,
    val birthDate: String?,
    val institute: Institute?,
    val username: String?,
    val usernameNormalised: String?,
    var isBestie: Boolean?,
    var hasBestiedMe: Boolean?,
    val originalProfilePic: String?,
    val shareHeader: String?,
    val shareSubHeader: String?,
    val shareText: String?,
    val socialCardImageUrl: String?,
    val topics: List<String>?,
    val analytics: JsonObject?,
    val clubSlug: String? = null,
): Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClubDetails> = object : Parcelable.Creator<ClubDetails> {
            override fun createFromParcel(source: Parcel): ClubDetails = ClubDetails(source)
            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires for building typed arrays.
            override fun newArray(size: Int): Array<ClubDetails?> = arrayOfNulls(size)
        }
    }

    // Each nullable object or boxed value is preceded by a 0/1 presence flag.
    constructor(source: Parcel) : this(
        source.readString(),
        if (source.readInt() == 0) null else parcelableCreator<Details>().createFromParcel(source),
        source.readString()!!,
        0 != source.readInt(),
        0 != source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString(),
        source.readString(),
        List(source.readInt()) { Room.CREATOR.createFromParcel(source) },
        source.readInt(),
        source.readInt(),
        0 != source.readInt(),
        source.createStringArrayList()!!,
        parcelableCreator<About>().createFromParcel(source),
        if (source.readInt() == 0) null else LeaderBoard.CREATOR.createFromParcel(source),
        source.readInt(),
        0.takeIf { it != source.readInt() }?.let { source.readInt() },
        0.takeIf { it != source.readInt() }?.let { source.readInt() },
        0.takeIf { it != source.readInt() }?.let { 0 != source.readInt() },
        0.takeIf { it != source.readInt() }?.let { NotificationType.valueOf(source.readString()!!) },
        source.readString(),
        0 != source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString(),
        source.readSerializable() as Institute?,
        source.readString(),
        source.readString(),
        0.takeIf { it != source.readInt() }?.let { 0 != source.readInt() },
        0.takeIf { it != source.readInt() }?.let { 0 != source.readInt() },
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.readString()?.let { Gson().fromJson(it, JsonObject::class.java) },
        source.readString()
    )

    /**
     * Each write must match the constructor's read at the same position. One missing or extra int
     * shifts every later read and garbles the rest of the record. flags is passed through
     * unchanged to the nested Parcelables.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        // A 0 flag tells the constructor to skip Details entirely, so nothing else is written for
        // it.
        if (details == null) {
            writeInt(0)
        } else {
            writeInt(1)
            details.writeToParcel(this, flags)
        }
        writeString(thumbnailUrl)
        writeInt((if (deleted) 1 else 0))
        writeInt((if (turnipClub) 1 else 0))
        writeString(name)
        writeString(_id)
        writeString(userId)
        writeString(inviteCode)
        writeString(inviteLink)
        writeString(profileShareLink)
        writeString(inviteDynamicLink)
        writeString(createdAt)
        writeString(updatedAt)
        // The size goes first so the constructor's List(size) knows how many Room entries to read.
        // An empty list writes just 0.
        writeInt(rooms.size)
        for (room in rooms) {
            room.writeToParcel(this, flags)
        }
        writeInt(memberCount)
        writeInt(roomCount)
        writeInt((if (owner) 1 else 0))
        writeStringList(permissions)
        // about is non-null, so it gets no presence flag, and the constructor reads it
        // unconditionally.
        about.writeToParcel(this, flags)
        // leaderBoard is a var, so it is copied to a local for the null check to smart-cast for
        // the call below.
        val board = leaderBoard
        if (board == null) {
            writeInt(0)
        } else {
            writeInt(1)
            board.writeToParcel(this, flags)
        }
        writeInt(totalViews)
        // Example: followers = 42 writes 1 then 42. The constructor's takeIf reads the 1 as
        // non-zero and then reads 42. followers = null writes only 0, so takeIf yields null and no
        // second int is consumed.
        if (followers == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(followers)
        }
        if (following == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(following)
        }
        // A nullable Boolean takes up to two ints, the presence flag and then 1 or 0. true writes
        // 1, 1; false writes 1, 0; null writes just 0.
        if (youtubeTierIntegration == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (youtubeTierIntegration) 1 else 0)
        }
        // The enum travels as its name and is rebuilt with valueOf, which throws if the stored
        // name matches no NotificationType constant.
        val subscriptionType = notificationSubscriptionType
        if (subscriptionType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(subscriptionType.name)
        }
        writeString(clubToken)
        writeInt((if (private) 1 else 0))
        writeString(myFollowState)
        writeString(profileFollowState)

        writeString(birthDate)
        // Institute goes through Java serialization and is cast back on read, and a null institute
        // is read back as null.
        writeSerializable(institute)
        writeString(username)
        writeString(usernameNormalised)

        // isBestie and hasBestiedMe are vars, so an explicit cast is used where a smart cast would
        // not compile.
        if (isBestie == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isBestie as Boolean) 1 else 0)
        }

        if (hasBestiedMe == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (hasBestiedMe as Boolean) 1 else 0)
        }
        writeString(originalProfilePic)
        writeString(shareHeader)
        writeString(shareSubHeader)
        writeString(shareText)
        writeString(socialCardImageUrl)
        // A null topics list is written with a marker that createStringArrayList turns back into
        // null, unlike permissions, which the constructor asserts non-null.
        writeStringList(topics)
        // Written as JSON text and parsed back into a JsonObject on read.
        writeString(analytics?.toString())
        writeString(clubSlug)
    }

    /**
     * Two records are equal when _id, createdAt, updatedAt, myFollowState and profileFollowState
     * all match. Counts, rooms, permissions and every other field are ignored. For example, two
     * copies differing only in memberCount compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ClubDetails
        if (_id != other._id) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (myFollowState != other.myFollowState) return false
        if (profileFollowState != other.profileFollowState) return false
        return true
    }

    override fun describeContents(): Int = 0

    /**
     * Records with different _id values but the same updatedAt text get the same hash, and equals
     * then tells them apart.
     */
    override fun hashCode(): Int {
        // A non-null updatedAt hashes by its text; null hashes to 0. Objects that are equal share
        // updatedAt, so they hash alike.
        return updatedAt?.hashCode() ?: 0
    }
}
