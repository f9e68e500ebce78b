/*
 * Holds the header, body text, URL and two background color strings for a share sheet, plus an
 * optional type, and converts them to and from an Android Parcel. The field order in writeToParcel
 * and createFromParcel must match: six strings first, then a presence flag and, only when the flag
 * is 1, the type's constant name.
 */
package com.dravaro.network.data.zap.invite

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.zap.ZapType

@Keep
data class ShareLinkBottomSheetData(
    val shareHeader: String?,
    val shareSubHeader: String?,
    val shareText: String?,
    val shareUrl: String?,
    val backgroundTopColor: String?,
    val backgroundBottomColor: String?,
    val shareType: ZapType?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareHeader)
        parcel.writeString(shareSubHeader)
        parcel.writeString(shareText)
        parcel.writeString(shareUrl)
        parcel.writeString(backgroundTopColor)
        parcel.writeString(backgroundBottomColor)
        // A null type writes only flag 0 and no name, so the reader must test the flag before
        // reading another string.
        if (shareType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(shareType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<ShareLinkBottomSheetData> {
        override fun createFromParcel(parcel: Parcel): ShareLinkBottomSheetData {
            // Reads fields in write order and rebuilds the type from its stored name with valueOf,
            // which throws if no constant has that name.
            return ShareLinkBottomSheetData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ZapType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ShareLinkBottomSheetData?> {
            return arrayOfNulls(size)
        }
    }
}
