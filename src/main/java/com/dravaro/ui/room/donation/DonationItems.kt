/*
 * Describes one donation item with its image, price and stock counts, and lets Android pass it
 * through a Parcel by writing and reading its six fields in one fixed order.
 */
package com.dravaro.ui.room.donation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DonationItems(
    val _id: String,
    val imageUrl: String,
    val price: Float,
    val totalInventory: Int,
    val inventoryBought: Int,
    val limitedInventory: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(_id)
            writeString(imageUrl)
            writeFloat(price)
            writeInt(totalInventory)
            writeInt(inventoryBought)
            // The flag is written as an int, so true becomes 1; on reading, any nonzero value
            // counts as true.
            writeInt(if (limitedInventory) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DonationItems> {
        override fun createFromParcel(parcel: Parcel): DonationItems {
            return parcel.let {
                // The reads must follow the write order exactly, and a null string in the id or
                // image URL slot throws because of the non-null assertion.
                return DonationItems(it.readString()!!, it.readString()!!, it.readFloat(), it.readInt(),
                    it.readInt(), it.readInt() != 0)
            }
        }

        override fun newArray(size: Int): Array<DonationItems?> {
            return arrayOfNulls(size)
        }
    }
}
