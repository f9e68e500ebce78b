/*
 * Holds a face list, an optional base image URL and a minimum count, and flattens them into a
 * Parcel by hand. writeToParcel writes the list size, each FaceItem inline, the URL and the count.
 * AiPropertiesCreator reads them back in that same order, so the two must change together.
 */
package com.example.turnip_media_creator.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import java.io.Serializable

@Keep
data class AiProperties(
    val faceList: List<FaceItem>,
    val baseImageUrl: String?,
    val minimumCount: Int
) : Parcelable, Serializable {
    class AiPropertiesCreator : Parcelable.Creator<AiProperties> {
        override fun createFromParcel(parcel: Parcel): AiProperties {

            val faceListSize = parcel.readInt()

            val faceList = ArrayList<FaceItem>(faceListSize)

            repeat(faceListSize) {
                // Items carry no class tag, so each is rebuilt by the parcelize FaceItem creator;
                // a size of 2 reads two FaceItems before the URL.
                faceList.add(parcelableCreator<FaceItem>().createFromParcel(parcel))
            }

            val baseImageUrl = parcel.readString()

            val minimumCount = parcel.readInt()

            return AiProperties(faceList, baseImageUrl, minimumCount)
        }

        override fun newArray(size: Int): Array<AiProperties?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(faceList.size)
        for (item in faceList) {
            item.writeToParcel(out, flags)
        }
        // A null baseImageUrl is written as null, and readString gives null back.
        out.writeString(baseImageUrl)
        out.writeInt(minimumCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AiProperties> = AiPropertiesCreator()
    }
}
