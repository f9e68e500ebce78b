/*
 * Describes a received donation with its id, image, name and whole-number price, and lets Android
 * pass it through a Parcel in one fixed field order.
 */
package com.dravaro.ui.room.donation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DonationReceivedItem(
    val _id: String,
    val imageUrl: String,
    val name: String,
    val price: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(_id)
            writeString(imageUrl)
            writeString(name)
            writeInt(price)
        }
    }

    companion object CREATOR : Parcelable.Creator<DonationReceivedItem> {
        override fun createFromParcel(parcel: Parcel): DonationReceivedItem {
            return parcel.let {
                // Fields are read back in the order writeToParcel wrote them, and a null string in
                // any of the first three slots throws on the non-null assertion.
                DonationReceivedItem(it.readString()!!, it.readString()!!, it.readString()!!, it.readInt())
            }
        }

        override fun newArray(size: Int): Array<DonationReceivedItem?> {
            return arrayOfNulls(size)
        }
    }
}
