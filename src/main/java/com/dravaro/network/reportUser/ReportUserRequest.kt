/*
 * Wraps one issue string as a hand-written Parcelable that writes and reads just that string.
 */
package com.dravaro.network.reportUser

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ReportUserRequest(
    val issue: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(issue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportUserRequest> = object : Parcelable.Creator<ReportUserRequest> {
            override fun createFromParcel(parcel: Parcel): ReportUserRequest {
                // readString may return null, and the !! then throws, because issue cannot hold
                // null.
                return ReportUserRequest(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ReportUserRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
