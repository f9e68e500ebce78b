/*
 * Carries an image's optional Uri and cover and source identifiers, a required metadata path and a
 * text array, and can cross a Parcel. writeToParcel and createFromParcel must keep one field
 * order, because a Parcel is read back in the order it was written.
 */
package com.example.turnip_media_creator.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ZapImageInfo(
    val uri: Uri?,
    val coverId: String?,
    val metaDataPath: String,
    val coverType: String?,
    val attributes: String?,
    val sourceZapId: String?,
    val sourceCtaSubType: String?,
    val texts: Array<String>,
) : Parcelable {
    /**
     * Writes fields in constructor order, and writeParcelable also records a null Uri.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(coverId)
        parcel.writeString(metaDataPath)
        parcel.writeString(coverType)
        parcel.writeString(attributes)
        parcel.writeString(sourceZapId)
        parcel.writeString(sourceCtaSubType)
        parcel.writeStringArray(texts)
    }

    override fun describeContents(): Int = 0

    class ParcelCreator : Parcelable.Creator<ZapImageInfo> {
        /**
         * Reads in write order; the !! on metaDataPath and texts throws if either was stored as
         * null.
         */
        override fun createFromParcel(source: Parcel): ZapImageInfo {
            return ZapImageInfo(
                uri = source.readParcelable(ZapImageInfo::class.java.classLoader),
                coverId = source.readString(),
                metaDataPath = source.readString()!!,
                coverType = source.readString(),
                attributes = source.readString(),
                sourceZapId = source.readString(),
                sourceCtaSubType = source.readString(),
                texts = source.createStringArray()!!,
            )
        }

        override fun newArray(size: Int): Array<ZapImageInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZapImageInfo> = ParcelCreator()
    }
}
