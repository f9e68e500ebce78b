package streamquality

import android.os.Parcel
import android.os.Parcelable

/**
 * Model class for viewing list of available stream qualities
 * @param recommended to check if this item should be shown as recommended quality
 * @param enabled if user is able to select that quality
 * */
data class StreamQualityModel(
    val quality: String,
    val network_req: String,
    var recommended: Boolean,
    var enabled: Boolean,
    var select: Boolean,
    val value: Int,
    val speed: Int
) : Parcelable {
    /** The label the stream service matches against its resolution presets ("1080p", ...). */
    val resolution: String get() = quality

    /**
     * The field order here must match createFromParcel exactly. Booleans are written as ints 1 or
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(quality)
        parcel.writeString(network_req)
        parcel.writeInt(if (recommended) 1 else 0)
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeInt(if (select) 1 else 0)
        parcel.writeInt(value)
        parcel.writeInt(speed)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static CREATOR, and naming the companion object CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<StreamQualityModel> {
        /**
         * Fields are read in writeToParcel order, and any nonzero int reads as true. The !! throws
         * if a string comes back null.
         */
        override fun createFromParcel(parcel: Parcel) =
            StreamQualityModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<StreamQualityModel?> {
            return arrayOfNulls(size)
        }
    }
}
