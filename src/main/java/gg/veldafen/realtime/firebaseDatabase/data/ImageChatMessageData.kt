/*
 * Carries one image chat message through Android parcels: writeToParcel writes the seven
 * constructor fields in declaration order, and ImageChatMessageCreator reads them back in that
 * same order. Any field that is added, removed or reordered must therefore change on both sides
 * together.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ImageChatMessageData(
    val imageUrl: String? = "",
    val thumbnailUrl: String? = "",
    val deleted: Boolean = false,
    val senderId: String = "",
    val serverTimestamp: Long = 0,
    var pushKey: String? = "",
    val type: String = "image",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(thumbnailUrl)
        // The boolean is written as 1 or 0, and the creator reads any nonzero int back as true.
        parcel.writeInt(if (deleted) 1 else 0)
        parcel.writeString(senderId)
        parcel.writeLong(serverTimestamp)
        parcel.writeString(pushKey)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ImageChatMessageCreator : Parcelable.Creator<ImageChatMessageData> {
        /**
         * senderId and type are read with !!, so a parcel holding null for either of them throws
         * here.
         */
        override fun createFromParcel(parcel: Parcel): ImageChatMessageData = ImageChatMessageData(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<ImageChatMessageData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageChatMessageData> = ImageChatMessageCreator()
    }
}
