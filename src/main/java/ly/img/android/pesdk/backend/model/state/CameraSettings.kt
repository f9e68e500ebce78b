package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import location.LocationProvider
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This state is used to configure the camera.
 */
open class CameraSettings : ImglySettings {
    /**
     * The null default lets one constructor serve both fresh creation and restoring from a parcel.
     */
    constructor(parcel: Parcel? = null) : super(parcel)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Should the editor be opened after the user takes a photo (default is true)
     */
    private val doOpenEditorAfterCaptureDelegate: ImglySettings.Value<Boolean> = ImglySettings.ValueImp(
        true, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Should the editor be opened after the user takes a photo
     */
    open var doOpenEditorAfterCapture: Boolean by doOpenEditorAfterCaptureDelegate

    /**
     * The background color as a float array
     */
    private val backgroundColorDelegate: ImglySettings.Value<FloatArray> = ImglySettings.ValueImp(
        floatArrayOf(0f, 0f, 0f, 1f), FloatArray::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * The background color as a float array
     */
    var backgroundColor: FloatArray by backgroundColorDelegate
        /**
         * Only setBackgroundRGBColor changes the color, and it copies into this array rather than
         * replacing it.
         */
        private set

    /**
     * The gps location provider selected by [.setGPSLocationProvider]
     */
    private val gpsLocationProviderClassDelegate: ImglySettings.Value<Class<out LocationProvider>?> = ImglySettings.ValueImp(
        null, Class::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * See [.getLocationProvider]
     */
    private var gpsLocationProviderClass: Class<out LocationProvider>? by gpsLocationProviderClassDelegate

    /**
     * Output folder
     */
    private val outputFolderDelegate: ImglySettings.Value<String?> = ImglySettings.ValueImp(
        null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Output folder
     */
    var outputFolder: String? by outputFolderDelegate

    /**
     * Filename to save the image to
     */
    private val outputNameDelegate: ImglySettings.Value<String?> = ImglySettings.ValueImp(
        null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Filename to save the image to
     */
    var outputName: String? by outputNameDelegate

    /**
     * The output URI
     */
    private val outputUriDelegate: ImglySettings.Value<Uri?> = ImglySettings.ValueImp(
        null, Uri::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Define an URI to write the output file to.
     */
    var outputUri: Uri? by outputUriDelegate

    /**
     * The Save path type
     */
    private val outputTypeDelegate: ImglySettings.Value<OutputType> = ImglySettings.ValueImp(
        OutputType.TEMP, OutputType::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * The Save path type to be set here. To save to gallery `setOutputToGallery`
     * and store to an user defined URI `setOutputToUri`, `setOutputToTemp`
     */
    var outputType: OutputType by outputTypeDelegate
        /**
         * Only the setOutputTo* methods change the type. Each also sets outputUri and dispatches
         * OUTPUT_PATH.
         */
        private set

    /**
     * Set the RGB color as int value (left out alpha value)
     */
    open fun setBackgroundRGBColor(backgroundColor: Int): CameraSettings {
        // Writes into the existing array in place and leaves alpha at index 3 unchanged. Each
        // 0..255 channel is scaled to 0..1, e.g. red 128 becomes 128 / 255f ≈ 0.502. The property
        // is never reassigned, so the event below is dispatched by hand.
        this.backgroundColor[0] = Color.red(backgroundColor) / 255f
        this.backgroundColor[1] = Color.green(backgroundColor) / 255f
        this.backgroundColor[2] = Color.blue(backgroundColor) / 255f
        dispatchEvent(CameraSettings.Event.BACKGROUND_COLOR)
        return this
    }

    /**
     * Sets the RGB color as float array (valid from 0f - 1f per color) if you add alpha it will be ignored
     *
     * @param backgroundColor RGB or RGBA color as float array
     */
    open fun setBackgroundRGBColor(backgroundColor: FloatArray): CameraSettings {
        // Throws IllegalArgumentException for any other length. For size 4 the alpha entry is
        // accepted but not copied. Values are not range-checked.
        require(backgroundColor.size == 3 || backgroundColor.size == 4) { "BackgroundColor array must have size 3 for RGB or size 4 RGBA, in range of 0f - 1f" }
        this.backgroundColor[0] = backgroundColor[0]
        this.backgroundColor[1] = backgroundColor[1]
        this.backgroundColor[2] = backgroundColor[2]
        dispatchEvent(CameraSettings.Event.BACKGROUND_COLOR)
        return this
    }

    /**
     * Should the editor be opened after the user takes a photo
     */
    fun isOpenEditorAfterCapture(): Boolean {
        return doOpenEditorAfterCapture
    }

    /**
     * Should the editor be opened after the user takes a photo
     */
    fun setOpenEditorAfterCapture(value: Boolean) {
        doOpenEditorAfterCapture = value
    }

    /**
     * Define an LocationProvider class
     */
    open fun setGPSLocationProvider(locationProviderClass: Class<out LocationProvider>?): CameraSettings {
        gpsLocationProviderClass = locationProviderClass
        return this
    }

    /**
     * See [.setGPSLocationProvider]
     * Loads an instance from the provided class.
     */
    val locationProvider: LocationProvider?
        get() {
            // Lazily creates the provider and caches it. If no class is set or instantiation
            // fails, the cache stays null and creation is tried again on the next read.
            if (gpsLocationProvider == null) {
                var tmp: LocationProvider? = null
                if (gpsLocationProviderClass != null) {
                    try {
                        // Needs an accessible no-argument constructor. Only InstantiationException
                        // and IllegalAccessException are caught here; anything else thrown
                        // propagates to the caller.
                        tmp = gpsLocationProviderClass!!.newInstance()
                    } catch (e: InstantiationException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                }
                gpsLocationProvider = tmp
            }
            return gpsLocationProvider
        }

    /**
     * Cached instance of the selected location provider.
     */
    private var gpsLocationProvider: LocationProvider? = null

    /**
     * Sets the output to the gallery with the given folder and file name.
     */
    @JvmOverloads
    open fun setOutputToGallery(
        folder: String = Environment.DIRECTORY_DCIM,
        name: String = "camera_<yyyy_MM_dd_HH_mm_ss>"
    ) {
        outputFolder = folder
        outputName = name
        outputType = OutputType.GALLERY_URI
        // Cleared so a URI left from an earlier setOutputToUri call is not kept alongside the
        // gallery output.
        outputUri = null
        dispatchEvent(CameraSettings.Event.OUTPUT_PATH)
    }

    /**
     * Store to the internal temp storage.
     */
    open fun setOutputToTemp() {
        // Only the type and URI change. Any earlier outputFolder and outputName values are kept.
        outputType = OutputType.TEMP
        outputUri = null
        dispatchEvent(CameraSettings.Event.OUTPUT_PATH)
    }

    /**
     * Set the image output to a user defined URI
     *
     * @param outputUri the output URI
     */
    open fun setOutputToUri(outputUri: Uri?) {
        outputType = OutputType.USER_URI
        // A null URI is stored as is, and outputType is still switched to USER_URI.
        this.outputUri = outputUri
        dispatchEvent(CameraSettings.Event.OUTPUT_PATH)
    }

    public override fun describeContents(): Int {
        return 0
    }

    override fun hasNonDefaults(): Boolean {
        // Always false, so these settings never report themselves as changed.
        return false
    }

    @ImglyEvents
    object Event {
        private const val CLASS = "CameraSettings"

        /**
         * This event is dispatched every time, the user wants to change the addressed output location.
         */
        const val OUTPUT_PATH = "$CLASS.OUTPUT_PATH"

        /**
         * This event is dispatched every time, the user wants to change the background color.
         */
        const val BACKGROUND_COLOR = "$CLASS.BACKGROUND_COLOR"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraSettings?> = object : Parcelable.Creator<CameraSettings?> {
            override fun createFromParcel(source: Parcel): CameraSettings {
                return CameraSettings(source)
            }

            override fun newArray(size: Int): kotlin.Array<CameraSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
