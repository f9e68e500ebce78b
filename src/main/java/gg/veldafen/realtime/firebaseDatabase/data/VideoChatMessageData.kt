/*
 * Carries one video chat message (file details, thumbnails, deletion flag, sender, server time and
 * push key) and flattens it into an Android Parcel. Because every constructor parameter has a
 * default, Kotlin also generates a no-argument constructor. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, since a Parcel carries no
 * field names.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VideoChatMessageData(
  val fileName: String? = "",
  val fileSize: String = "",
  val mimeType: String = "",
  val fileUrl: String? = "",
  val duration: Long = 0L,
  val thumbnailUrl: String? = "",
  val highResThumbnailUrl: String? = "",
  val deleted: Boolean = false,
  val senderId: String = "",
  val serverTimestamp: Long = 0L,
  var pushKey: String? = "",
  val type: String = "video"
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(fileName)
    parcel.writeString(fileSize)
    parcel.writeString(mimeType)
    parcel.writeString(fileUrl)
    parcel.writeLong(duration)
    parcel.writeString(thumbnailUrl)
    parcel.writeString(highResThumbnailUrl)
    // The Boolean is stored as 1 or 0; reading treats any nonzero value as true.
    parcel.writeInt(if (deleted) { 1 } else { 0 })
    parcel.writeString(senderId)
    parcel.writeLong(serverTimestamp)
    parcel.writeString(pushKey)
    parcel.writeString(type)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where Android looks for a Parcelable's
     * creator.
     */
    @field:JvmField
    val CREATOR: Parcelable.Creator<VideoChatMessageData> = object : Parcelable.Creator<VideoChatMessageData> {
      override fun createFromParcel(parcel: Parcel): VideoChatMessageData {
        // The fields are read in exactly the order writeToParcel wrote them. The non-null fields
        // use !!, so a null string at those positions throws.
        return VideoChatMessageData(
          fileName = parcel.readString(),
          fileSize = parcel.readString()!!,
          mimeType = parcel.readString()!!,
          fileUrl = parcel.readString(),
          duration = parcel.readLong(),
          thumbnailUrl = parcel.readString(),
          highResThumbnailUrl = parcel.readString(),
          deleted = parcel.readInt() != 0,
          senderId = parcel.readString()!!,
          serverTimestamp = parcel.readLong(),
          pushKey = parcel.readString(),
          type = parcel.readString()!!
      )
      }

      override fun newArray(size: Int): Array<VideoChatMessageData?> {
        return arrayOfNulls(size)
      }
    }
  }
}
