/*
 * Holds one poll's fields, its optional creator, its optional map of options and the user's
 * response, and flattens them all into a Parcel. Nested objects write themselves into the same
 * Parcel, inline, through their own writeToParcel. createFromParcel reads everything back strictly
 * in write order, so any field added to one side must be added at the same position on the other.
 */
package com.dravaro.firebaseDatabase.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PollInfoData(
    val _id: String = "",
    val club: String = "",
    val createdAt: String = "",
    val responseCount: Int = 0,
    val room: String = "",
    val state: String = "",
    val title: String = "",
    val updatedAt: String = "",
    val createdBy: CreatorInfo? = CreatorInfo(),
    val options: HashMap<String, PollOptionInfo>? = HashMap(),
    var userResponse: UserOption = UserOption()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {

        writeString(_id)

        writeString(club)

        writeString(createdAt)

        writeInt(responseCount)

        writeString(room)

        writeString(state)

        writeString(title)

        writeString(updatedAt)

        // A leading 0 or 1 flag records whether createdBy is null, so the reader knows whether a
        // nested CreatorInfo follows.
        if (createdBy == null) writeInt(0)
        else {
            writeInt(1)
            createdBy.writeToParcel(this, flags)
        }

        if (options == null) writeInt(0)
        else {
            writeInt(1)
            // The count goes before the entries so the reader knows how many pairs to consume. Two
            // options are written as 1, 2, key, option, key, option.
            writeInt(options.size)
            options.forEach {
                writeString(it.key)
                it.value.writeToParcel(this, flags)
            }
        }

        // userResponse is non-null, so it is written without a flag and always read back.
        userResponse.writeToParcel(this, flags)
    }

    companion object CREATOR : Parcelable.Creator<PollInfoData> {
        override fun createFromParcel(parcel: Parcel) = PollInfoData(
            with(parcel) { readString()!! },
            with(parcel) { readString()!! },
            with(parcel) { readString()!! },
            with(parcel) { readInt() },
            with(parcel) { readString()!! },
            with(parcel) { readString()!! },
            with(parcel) { readString()!! },
            with(parcel) { readString()!! },
            with(parcel) {
                // Reading the flag consumes it even when it is 0, which keeps later reads aligned.
                if (readInt() == 0) null
                else CreatorInfo.createFromParcel(parcel)
            },
            with(parcel) {
                val hasOptions = readInt()
                if (hasOptions == 0) null
                else {
                    val size = readInt()
                    val map = HashMap<String, PollOptionInfo>(size)
                    repeat(size) {
                        // The key is read before its option, matching the write order. HashMap
                        // iteration order does not matter because entries are keyed.
                        map[with(parcel) { readString()!! }] = PollOptionInfo.createFromParcel(parcel)
                    }
                    map
                }
            },
            with(parcel) { UserOption.CREATOR.createFromParcel(parcel) }
        )

        override fun newArray(size: Int) = arrayOfNulls<PollInfoData?>(size)
    }
}
