/*
 * Exposes the editor's image loading inputs and results as one settings object. Setting the source
 * Uri writes it to the LoadSettings model, while size, rotation, file format and the broken flag
 * are read back from the LoadState model. Both models are looked up lazily the first time they are
 * needed. Preview bitmaps come from the loaded source, then from a bundled drawable, then from an
 * empty bitmap. The Event constants name the change events of these models, and CREATOR rebuilds
 * instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import gg.veldafen.android.R
import ly.img.android.ImglySdk
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import kotlin.math.roundToInt

open class EditorLoadSettings : ImglySettings {
    /**
     * Lazy, so getStateModel runs on first access rather than during construction, and later reads
     * reuse the same model instance.
     */
    private val settings: LoadSettings by lazy { getStateModel(LoadSettings::class.java) }
    private val state: LoadState by lazy { getStateModel(LoadState::class.java) }

    constructor()

    constructor(parcel: Parcel) : super(parcel)

    open fun getPreviewImage(fallback: ImageSource): Bitmap {
        // Square side in pixels: 64 scaled by screen density and rounded, so density 2.625 gives
        // 168 x 168.
        val width = (64 * ImglySdk.getResources().displayMetrics.density).roundToInt()
        val height = width
        // Falls back in order: loaded source, then the fallback source, both at the
        // density-scaled size, then a mutable ARGB_8888 copy of NOTHING_BITMAP, so a bitmap is
        // always returned.
        return state.imageSource?.getBitmap(width, height, false)
                ?: fallback.getBitmap(width, height, false)
                ?: BitmapFactoryUtils.NOTHING_BITMAP.copy(Bitmap.Config.ARGB_8888, true)
    }

    open fun getPreviewImage(): Bitmap = getPreviewImage(DEFAULT_IMAGE_SOURCE)

    var imageSource: Uri?
        get() = settings.source
        set(value) {
            settings.source = value
        }

    override fun clone(): Any = super.clone()

    /**
     * This getter and the ones below read LoadState.sourceSize directly, while hasSize reports
     * whether that size is nonzero.
     */
    fun getImageAspect(): Double = state.sourceSize.aspect

    fun getImageFileFormat(): ImageFileFormat {
        return state.imageSource?.imageFormat ?: ImageFileFormat.UNSUPPORTED
    }

    fun getSourceAngle(): Int = state.sourceSize.rotation

    fun getSourceHeight(): Int = state.sourceSize.height

    fun getSourceWidth(): Int = state.sourceSize.width

    fun getRealImageSourceWidth(): Int = state.sourceSize.realWidth

    fun getRealImageSourceHeight(): Int = state.sourceSize.realHeight

    fun isSourceBroken() = state.sourceType == LoadState.SourceType.BROKEN

    /**
     * Set the source image.
     *
     * @param imagePath the image path
     * @return this settings instance
     */
    open fun setImageSource(imagePath: Uri): EditorLoadSettings {
        setSource(imagePath)
        return this
    }

    /**
     * Shares its write path with the imageSource setter, since both replace LoadSettings.source.
     */
    private fun setSource(source: Uri): EditorLoadSettings {
        settings.source = source
        return this
    }

    /**
     * Always false for a broken source. Otherwise it is true when the rect is under 2 px in either
     * dimension or lies wholly past an edge. For a 4000 px wide image, left 4000 gives true, while
     * left 3999 with width 2 gives false.
     */
    open fun isRectOutsideTheRawImage(chunkRect: Rect) = !isSourceBroken()
            && (chunkRect.width() < 2
            || chunkRect.height() < 2
            || chunkRect.right <= 0
            || chunkRect.bottom <= 0
            || chunkRect.left >= getRealImageSourceWidth()
            || chunkRect.top >= getRealImageSourceHeight())

    /**
     * Always false, so these settings never report differences from their defaults.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }

    override fun describeContents(): Int = 0

    open fun hasSize(): Boolean = !state.sourceSize.isZero()


    object Event {
        /**
         * When the Broken State for the current loaded image changes
         *
         * @see LoadState
         */
        const val IMAGE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN"
        /**
         * Information about the current source image
         *
         * @see LoadState
         */
        const val SOURCE_IMAGE_INFO = "LoadState.SOURCE_INFO"
        /**
         * Holds the current source image
         *
         * @see LoadSettings
         */
        const val SOURCE_IMAGE = "LoadSettings.SOURCE"

    }

    companion object {

        /**
         * The size of preview images in dpi.
         */
        @JvmField
        var PREVIEW_RESOLUTION_IN_DPI = 64
        /**
         * Resource-backed source that the no-argument getPreviewImage passes as its fallback.
         */
        private val DEFAULT_IMAGE_SOURCE = ImageSource.create(R.drawable.imgly_filter_preview_photo)


        @JvmField
        val CREATOR: Parcelable.Creator<EditorLoadSettings> = object : Parcelable.Creator<EditorLoadSettings> {
            // Delegates to the Parcel constructor, which hands the parcel to ImglySettings.
            override fun createFromParcel(source: Parcel): EditorLoadSettings = EditorLoadSettings(source)
            override fun newArray(size: Int): Array<EditorLoadSettings?> = arrayOfNulls(size)
        }
    }

}
