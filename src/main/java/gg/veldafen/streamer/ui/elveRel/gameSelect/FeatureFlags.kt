/*
 * Carries four feature switches, two of them nullable, and writes them to and reads them from an
 * Android Parcel by hand.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FeatureFlags(
        val registration: Boolean,
        val zaps: Boolean,
        val stream: Boolean?,
        val rooms: Boolean?
):Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeatureFlags> {
            override fun createFromParcel(parcel: Parcel): FeatureFlags {
                // Reads must follow the write order exactly. For each nullable flag, a presence
                // int of 0 gives null; otherwise the next int holds the value.
                return FeatureFlags(
                        parcel.readInt()!=0,
                        parcel.readInt()!=0,
                        if(parcel.readInt()==0) null else parcel.readInt()!=0,
                        if(parcel.readInt()!=0) parcel.readInt()!=0 else null
                )
            }

            override fun newArray(size: Int): Array<FeatureFlags?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (registration) 1 else 0)
        parcel.writeInt(if (zaps) 1 else 0)
        // For example, stream = false writes 1 then 0, while stream = null writes only 0, so a
        // null flag takes one int instead of two.
        if(stream == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if(stream) 1 else 0)
        }
        if(rooms == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if(rooms) 1 else 0)
        }
    }
}
