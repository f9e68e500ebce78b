/*
 * Holds a user's name, image, university, an optional count and a list of reaction URLs, and
 * converts them to and from an Android Parcel. Both directions use one fixed order: three strings,
 * a flag and count, then the string list.
 */
package com.dravaro.network.data.zap.invite

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SharedZapMetaData(
    val userName: String?,
    val userImage: String?,
    val userUniversity: String?,
    val briraRioCount: Int?,
    val topTwoReactionsUrl: List<String>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(userImage)
        parcel.writeString(userUniversity)
        // A flag goes before the count, so a count of 0 is written as 1 then 0 and reads back as
        // 0, not null.
        if (briraRioCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(briraRioCount)
        }
        // A null list is recorded as null, and createStringArrayList returns null for it.
        parcel.writeStringList(topTwoReactionsUrl)
    }

    companion object CREATOR : Parcelable.Creator<SharedZapMetaData> {
        override fun createFromParcel(parcel: Parcel): SharedZapMetaData {
            return SharedZapMetaData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<SharedZapMetaData?> {
            return arrayOfNulls(size)
        }
    }
}
