/*
 * Describes one poll option, with its id, vote count and text, and writes these to a Parcel as
 * string, int, string. It is read back in the same order.
 */
package com.dravaro.firebaseDatabase.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PollOptionInfo(
    val _id: String = "",
    val count: Int = 0,
    val text: String = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(_id)
        writeInt(count)
        writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<PollOptionInfo> {
        /**
         * The reads mirror writeToParcel exactly. Reading count anywhere other than second would
         * misread the following string.
         */
        override fun createFromParcel(parcel: Parcel) = PollOptionInfo(
            with(parcel) { readString()!! },
            with(parcel) { readInt() },
            with(parcel) { readString()!! }
        )

        override fun newArray(size: Int) = arrayOfNulls<PollOptionInfo?>(size)
    }
}
