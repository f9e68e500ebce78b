/*
 * A reaction record that can be carried in a Parcel: writeToParcel writes its eight fields as
 * strings, and ParcelCreator reads them back in the same order.
 */
package com.dravaro.network.data.zap

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class UsersZapReaction(
    val _id: String,
    val userId: String,
    val profilePic: String,
    val reactionId: String,
    val updatedAt: String,
    val username: String,
    val profileId: String,
    var reactionUrl: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsersZapReaction> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<UsersZapReaction> {
        /**
         * Reads the strings in writeToParcel's order; the first seven use !!, so a null there
         * throws, while reactionUrl may be null.
         */
        override fun createFromParcel(parcel: Parcel): UsersZapReaction {
            return UsersZapReaction(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UsersZapReaction?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This order must match createFromParcel, so a field added or moved here must change there
     * too.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(_id)
        out.writeString(userId)
        out.writeString(profilePic)
        out.writeString(reactionId)
        out.writeString(updatedAt)
        out.writeString(username)
        out.writeString(profileId)
        out.writeString(reactionUrl)
    }
}
