package com.dravaro.network.data.roomdetails

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * Watch Party
 *
 * @property _id Watch Party ID
 * @property hostUserId host user id
 * @property url url to the watch party
 * @property title title of the watch party
 * @property platform platform of the watch party
 * @property thumbnailUrl thumbnail url to the watch party
 * @property type type of the watch party
 * @property active is watch party active
 * @property startTime start time of the watch party
 */
@Keep
data class WatchParty(
    val _id: String,
    val hostUserId: String,
    val url: String,
    val title: String,
    val platform: String,
    val thumbnailUrl: String,
    val type: String,
    val active: Boolean,
    val startTime: String

) : Serializable, Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; changing either order misreads
     * every later field.
     */
    class WatchPartyCreator : Parcelable.Creator<WatchParty> {
        /**
         * Each !! throws if that string was written as null.
         */
        override fun createFromParcel(parcel: Parcel): WatchParty {
            return WatchParty(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WatchParty?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * No file descriptors are written, so no content flags.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(hostUserId)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(platform)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(type)
        // The Boolean is stored as 1 or 0 and read back as readInt() != 0.
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeString(startTime)
    }

    /**
     * Hashes the same nine fields that equals compares, so equal parties hash alike.
     */
    override fun hashCode(): Int {
        var result = _id.hashCode()
        result = 31 * result + hostUserId.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + type.hashCode()
        // active contributes 1 or 0
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + startTime.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WatchParty> = WatchPartyCreator()
    }
}
