/*
 * Carries an AI cover request (properties, chosen face pairs, cover id, type and url) through an
 * Android Parcel by hand. writeToParcel and AICoverZapInfoCreator.createFromParcel must walk the
 * fields in the same order: properties first, then a pair count and each pair, then the three
 * strings. Android finds the CREATOR field to rebuild the object from a parcel.
 */
package com.example.turnip_media_creator.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AICoverZapInfo(
    val properties: AiProperties,
    val selectedFacePairs: List<Pair<FaceUploadData, String>>,
    val coverId: String,
    val coverType: String,
    val url: String
) : Parcelable {
    class AICoverZapInfoCreator : Parcelable.Creator<AICoverZapInfo> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AICoverZapInfo {

            // Properties were written inline without a class tag, so they are read directly
            // through AiProperties.CREATOR rather than readParcelable.
            val properties = AiProperties.CREATOR.createFromParcel(parcel)

            // The count written by writeToParcel decides how many pairs to read; a count of 0
            // gives an empty list.
            val selectedFaceSize = parcel.readInt()

            // Filled without per-element casts; the whole list is handed over as pairs.
            val selectedFacePairs = ArrayList<Any?>(selectedFaceSize)

            repeat(selectedFaceSize) {
                selectedFacePairs.add(
                    Pair(
                        parcel.readParcelable<FaceUploadData>(FaceUploadData::class.java.classLoader),
                        parcel.readString()
                    )
                )
            }

            // The !! throws if the parcel holds null here; writeToParcel writes these three
            // non-null fields in this order.
            val coverId = parcel.readString()!!
            val coverType = parcel.readString()!!
            val url = parcel.readString()!!

            return AICoverZapInfo(
                properties,
                selectedFacePairs as List<Pair<FaceUploadData, String>>,
                coverId,
                coverType,
                url,
            )
        }

        override fun newArray(size: Int): Array<AICoverZapInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        properties.writeToParcel(out, flags)

        out.writeInt(selectedFacePairs.size)
        for (pair in selectedFacePairs) {
            // Each Pair is written as its FaceUploadData (as a Parcelable) followed by its String.
            out.writeParcelable(pair.first, flags)
            out.writeString(pair.second)
        }

        out.writeString(coverId)
        out.writeString(coverType)
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AICoverZapInfo> = AICoverZapInfoCreator()
    }
}
