/*
 * Holds a short summary of a room and lets it pass between Android components as a Parcelable.
 * writeToParcel and CREATOR must handle the same six fields in the same order.
 */
package com.dravaro.network.data.roomhome

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RoomShortInfo(
    val _id: String,
    val name: String?,
    val inviteDynamicLink: String?,
    val thumbnailUrl: String?,
    val agoraChannel: String?,
    var joined: Boolean
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomShortInfo> = object : Parcelable.Creator<RoomShortInfo> {
            override fun createFromParcel(parcel: Parcel): RoomShortInfo {
                // Reads the fields in exactly the order writeToParcel writes them. A null _id in
                // the parcel throws here because of the non-null assertion.
                return RoomShortInfo(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<RoomShortInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(name)
        parcel.writeString(inviteDynamicLink)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(agoraChannel)
        // joined is written as 1 or 0, and createFromParcel reads any nonzero int back as true.
        parcel.writeInt(if (joined) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
