/*
 * Carries the picker's save path, return mode and save-original flag, and writes them to a Parcel
 * and reads them back in one fixed order. That order is the save path's own parcel form, then the
 * return mode's enum name, then the flag as an int. createFromParcel must read the fields in
 * exactly that order.
 */
package app.media.options

import android.os.Parcel
import android.os.Parcelable
import app.listeners3.PickerSource
import app.listeners3.SavePath
import config.PickerConfig

class PickerOptions constructor(
    override val savePath: SavePath,
    override val returnMode: PickerSource,
    override val saveOriginal: Boolean,
) : PickerConfig(), Parcelable {
    /**
     * Defaults are the default save path, all sources, and originals kept.
     */
    constructor() : this(
        SavePath.DEFAULT, PickerSource.ALL, saveOriginal = true
    )

    companion object CREATOR : Parcelable.Creator<PickerOptions> {
        override fun createFromParcel(parcel: Parcel): PickerOptions {
            return PickerOptions(
                SavePath.CREATOR.createFromParcel(parcel),
                PickerSource.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PickerOptions?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        savePath.writeToParcel(out, flags)
        out.writeString(returnMode.name)
        out.writeInt(if (saveOriginal) 1 else 0)
    }
}
