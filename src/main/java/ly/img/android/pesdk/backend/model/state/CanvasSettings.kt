/*
 * Keeps two canvas switches as ImglySettings delegated values and rebuilds the class from a Parcel
 * through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This are the Settings Class for canvas
 */
open class CanvasSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Starts as false, and unlike CropMaskSettings.radius it passes no event names.
     */
    var moveSpritesWithoutSelection: Boolean by ImglySettings.ValueImp(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Starts as true, the opposite default to moveSpritesWithoutSelection.
     */
    var autoSelectSprites: Boolean by ImglySettings.ValueImp(
        true, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    companion object {
        // @JvmField makes CREATOR a static Java field, which Android's Parcelable mechanism
        // requires to find it.
        @JvmField
        val CREATOR = object : Parcelable.Creator<CanvasSettings> {
            // The parcel goes to ImglySettings through the constructor to restore the saved
            // values.
            override fun createFromParcel(parcel: Parcel) = CanvasSettings(parcel)
            override fun newArray(size: Int): Array<CanvasSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
