/*
 * Carries five room string values as a Parcelable so they can travel inside an Intent or Bundle.
 * writeToParcel and the nested creator must handle the fields in the same order.
 */
package roommembers

import android.os.Parcel
import android.os.Parcelable

data class RoomDetailsArgs(
  val channelName: String,
  val channelKey: String,
  val roomID: String,
  val thumbnail: String,
  val clubId: String,
) : Parcelable {
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(channelName)
    out.writeString(channelKey)
    out.writeString(roomID)
    out.writeString(thumbnail)
    out.writeString(clubId)
  }

  override fun describeContents(): Int = 0
  val roomId: String get() = roomID

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<RoomDetailsArgs> = RoomDetailsArgsCreator()
  }

  class RoomDetailsArgsCreator : Parcelable.Creator<RoomDetailsArgs> {
    /**
     * Reads the strings back in the order writeToParcel wrote them, so swapping either side
     * mismatches fields; a null string fails the non-null assertion and throws.
     */
    override fun createFromParcel(parcel: Parcel): RoomDetailsArgs = RoomDetailsArgs(
      channelName = parcel.readString()!!,
      channelKey = parcel.readString()!!,
      roomID = parcel.readString()!!,
      thumbnail = parcel.readString()!!,
      clubId = parcel.readString()!!
    )

    override fun newArray(size: Int): Array<RoomDetailsArgs?> = arrayOfNulls(size)
  }
}
