package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This are the Settings Class for the crop mask
 */
open class CropMaskSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Defaults to 0 and reverts as a primitive. Every change dispatches Event.RADIUS. No range is
     * enforced here, so negative values are stored as given.
     */
    var radius: Int by ImglySettings.ValueImp(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.RADIUS),
        null, null, null, null, null
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CropMaskSettings> {
            // Restores the settings through the constructor that takes a parcel.
            override fun createFromParcel(parcel: Parcel) = CropMaskSettings(parcel)
            override fun newArray(size: Int): Array<CropMaskSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Event {
        /**
         * CLASS is the variable to prefix all Events in this [ImglySettings] like: "CLASS.[EVENT]"
         * This need to be declared before all Event declaration,
         * because "CropMaskSettings.RADIUS"(after prefix) need to be a primary const val.
         * (So the String must be linear otherwise its can not compile)
         */
        private const val CLASS = "CropMaskSettings"

        /**
         * Resolves at compile time to "CropMaskSettings.RADIUS", which is the name listeners match
         * against.
         */
        const val RADIUS = "${CLASS}.RADIUS"
    }
}
