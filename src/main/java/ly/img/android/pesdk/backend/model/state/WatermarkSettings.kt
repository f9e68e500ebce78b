/*
 * Holds the watermark configuration: the alignment, the image source, the inset and the size. Each
 * value is stored through an ImglySettings.ValueImp delegate, which is given a default, a revert
 * strategy and the matching event name from Event. Inset and size are written through public
 * setters that clamp the value before storing it in private delegated properties. Instances are
 * rebuilt from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

@Suppress("MemberVisibilityCanPrivate")
/**
 * Defines which watermark image should be used, and parameters for alignment, size, and padding.
 */
class WatermarkSettings @JvmOverloads constructor(source: Parcel? = null)
    : ImglySettings(source) {
    enum class Alignment { CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    /**
     * The watermark [alignment]
     */
    var alignment: Alignment by ImglySettings.ValueImp(
        Alignment.TOP_RIGHT, Alignment::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.ALIGNMENT), null, null, null, null, null
    )

    /**
     * The watermark image
     */
    var image: ImageSource? by ImglySettings.ValueImp(
        null as ImageSource?, ImageSource::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.IMAGE), null, null, null, null, null
    )

    /**
     *  The watermark inset (float).
     *
     *  Allowed range: [0.0, 0.5], default: 0.05.
     */
    var inset: Float
        get() = insetValue
        set(value) {
            // Out-of-range input is clamped rather than rejected, so setting 0.8 stores 0.5 and
            // setting -0.1 stores 0.
            insetValue = clamp(value, 0f, 0.5f)
        }
    /**
     * This property is private so that every write goes through the clamping inset setter, while
     * reads return the stored value.
     */
    private var insetValue: Float by ImglySettings.ValueImp(
        0.05f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.INSET), null, null, null, null, null
    )

    /**
     * The watermark [size] (float).
     *
     * Allowed range: [0.0, 1.0], default: 0.2.
     */
    var size: Float
        get() = sizeValue
        set(value) {
            // Setting 1.5 stores 1.0, and setting -0.3 stores 0.
            sizeValue = clamp(value, 0f, 1f)
        }
    private var sizeValue: Float by ImglySettings.ValueImp(
        0.2f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.SIZE), null, null, null, null, null
    )

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    @ImglyEvents
    object Event {
        // The prefix keeps each event name tied to this class, so ALIGNMENT becomes
        // "WatermarkSettings.ALIGNMENT".
        private const val CLASS = "WatermarkSettings"

        /**
         *  Type alignment type, must be one of [WatermarkSettings.Alignment].
         */
        const val ALIGNMENT = "$CLASS.ALIGNMENT"

        /**
         * Type: ImageSource
         * The watermark image
         */
        const val IMAGE = "$CLASS.IMAGE"

        /**
         * Type: Float
         */
        const val INSET = "$CLASS.INSET"

        /**
         * Type: Float
         */
        const val SIZE = "$CLASS.SIZE"

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WatermarkSettings> {
            // The Parcelable contract requires this creator, and it passes the parcel to the
            // constructor, which hands it to ImglySettings.
            override fun createFromParcel(source: Parcel) = WatermarkSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<WatermarkSettings>(size)
        }
    }
}
