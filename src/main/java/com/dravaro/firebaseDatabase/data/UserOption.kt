/*
 * Wraps a single option string so it can travel between Android components inside a Parcel.
 */
package com.dravaro.firebaseDatabase.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class UserOption(val option: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(option)
    }

    companion object CREATOR : Parcelable.Creator<UserOption> {
        override fun createFromParcel(parcel: Parcel): UserOption {
            // The !! throws when the string read back is null, which writeToParcel never produces
            // since option is non-nullable.
            return UserOption(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UserOption?> {
            return arrayOfNulls(size)
        }
    }
}
