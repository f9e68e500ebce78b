/*
 * Holds a creator's id, name and thumbnail URL and writes them to a Parcel as three strings in
 * declaration order. The companion reads them back in that same order to rebuild the object.
 */
package com.dravaro.firebaseDatabase.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CreatorInfo(
    val id: String = "",
    val name: String = "",
    val thumbnailUrl: String = ""
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(name)
        writeString(thumbnailUrl)
    }

    companion object CREATOR : Parcelable.Creator<CreatorInfo> {
        /**
         * The reads must follow the write order id, name, thumbnailUrl. Reordering them would swap
         * field values without any error.
         */
        override fun createFromParcel(parcel: Parcel) = CreatorInfo(
            with(parcel) {
                readString()!!
            },
            with(parcel) {
                readString()!!
            },
            with(parcel) {
                readString()!!
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<CreatorInfo?>(size)
    }
}
