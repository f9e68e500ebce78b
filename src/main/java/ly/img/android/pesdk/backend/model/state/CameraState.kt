package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import camera.CameraFacing
import camera.FlashMode

import java.io.File
import java.io.IOException

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.PrefManger
import ly.img.android.pesdk.utils.StorageUtils

open class CameraState(
    parcel: Parcel? = null
) : ImglySettings(parcel) {
    private val isHDR = PrefManger.Config.BooleanPref(PROPERTIES.HDR_ON)
    private val flashModePref = PrefManger.Config.EnumPref<FlashMode>(PROPERTIES.FLASH_MODE)
    private val cameraFacingPref = PrefManger.Config.EnumPref<CameraFacing>(PROPERTIES.CAMERA_FACING)

    enum class PROPERTIES(defaultValue: Any) : PrefManger.TYPE_PROPERTY {
        HDR_ON(false),
        FLASH_MODE(FlashMode.AUTO),
        CAMERA_FACING(CameraFacing.BACK),
        ;

        // Each entry passes its own name and default value to PropertyConfig, so renaming an entry
        // changes that name.
        override val config: PrefManger.PropertyConfig = PrefManger.PropertyConfig(name, defaultValue)
    }


    open var cameraFacing: CameraFacing
        get() = cameraFacingPref.get()
        set(value) {
            // The value is stored before dispatching, so listeners that read cameraFacing see the
            // new value. flashMode and isHDROn follow the same order.
            cameraFacingPref.set(value)
            dispatchEvent(Event.CAMERA_FACE_SWITCH)
        }

    open var flashMode: FlashMode
        get() = flashModePref.get()
        set(value) {
            flashModePref.set(value)
            dispatchEvent(Event.FLASH_MODE)
        }

    @Suppress("unused")
    open var isHDROn: Boolean
        get() = isHDR.get()
        set(enable) {
            isHDR.set(enable)
            dispatchEvent(Event.HDR_MODE)
        }

    /**
     * This only returns a valid [Uri] if [prepareOutputUri] has beed executed
     * and the can run smoothly
     */
    var outputUri: Uri? = null

    open fun notifyFilterPanelClose() {
        dispatchEvent(Event.FILTER_PANEL_CLOSE)
    }

    open fun notifyFilterPanelOpen() {
        dispatchEvent(Event.FILTER_PANEL_OPEN)
    }

    open fun notifyIsReady() {
        dispatchEvent(Event.IS_READY)
    }

    open fun notifyPhotoRollCanceled() {
        dispatchEvent(Event.PHOTO_ROLL_CANCELED)
    }

    open fun notifyPhotoRollOpen() {
        dispatchEvent(Event.PHOTO_ROLL_OPEN)
    }

    open fun notifyPictureTake() {
        dispatchEvent(Event.PICTURE_TAKE)
    }

    open fun notifyPictureTaken() {
        dispatchEvent(Event.PICTURE_TAKEN)
    }

    /**
     * This makes some IO operations.
     * Once the output uri is ready onSuccess will be called.
     */
    open fun prepareOutputUri(activity: Activity, onError: () -> Unit = {}, onSuccess: () -> Unit) {
        val cameraSettings = getStateModel(CameraSettings::class)

        // Each output type fills outputUri in its own way. On IOException in TEMP, outputUri is
        // cleared and onError runs. For any type not listed here, neither onError nor onSuccess
        // runs, and outputUri keeps its previous value.
        when (cameraSettings.outputType) {
            OutputType.TEMP -> {
                try {
                    // Without a directory argument, the file goes into the JVM temp directory with
                    // a generated name between the prefix and the suffix.
                    val tempFile = File.createTempFile("imgly_", ".jpg")
                    outputUri = Uri.fromFile(tempFile)
                    onSuccess()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    outputUri = null
                    onError()
                }
            }
            OutputType.GALLERY_URI -> {
                // The URI arrives asynchronously in the callback, and only a null result goes to
                // onError. Without an outputName, the file name is the current time in
                // milliseconds, passed through convertFileName.
                StorageUtils.generateGalleryUri(
                    activity,
                    ExportFormat.IMAGE_JPEG,
                    cameraSettings.outputFolder ?: "",
                    SaveSettings.convertFileName.invoke(
                        cameraSettings.outputName ?: System.currentTimeMillis().toString()
                    )
                ) {
                    outputUri = it
                    if (outputUri == null) onError() else onSuccess()
                }
            }
            // The caller's outputUri is passed through as is. onSuccess runs even when it is null.
            OutputType.USER_URI -> {
                outputUri = cameraSettings.outputUri
                onSuccess()
            }
            else -> {
            }
        }
    }

    /**
     * Always reports no non-default values, whatever the stored preferences hold.
     */
    override fun hasNonDefaults() = false


    @Suppress("unused")
    @ImglyEvents
    object Event {
        /**
         * CLASS is the variable to prefix all Events in this [ImglySettings] like: "CLASS.[EVENT]"
         * This need to be declared before all Event declaration,
         * because "CameraState.IS_READY"(after prefix) need to be a primary const val.
         * (So the String must be linear otherwise its can not compile)
         */
        private const val CLASS = "CameraState"

        /**
         * Event values resolve at compile time to strings like "CameraState.IS_READY".
         */
        const val IS_READY = "$CLASS.IS_READY"

        const val FLASH_MODE = "$CLASS.FLASH_MODE"
        const val CAMERA_FACE_SWITCH = "$CLASS.CAMERA_FACE_SWITCH"

        const val HDR_MODE = "$CLASS.HDR_MODE"

        const val PHOTO_ROLL_OPEN = "$CLASS.PHOTO_ROLL_OPEN"
        const val PHOTO_ROLL_CANCELED = "$CLASS.PHOTO_ROLL_CANCELED"
        const val FILTER_PANEL_CLOSE = "$CLASS.FILTER_PANEL_CLOSE"
        const val FILTER_PANEL_OPEN = "$CLASS.FILTER_PANEL_OPEN"
        const val PICTURE_TAKE = "$CLASS.PICTURE_TAKE"
        const val PICTURE_TAKEN = "$CLASS.PICTURE_TAKEN"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraState> {
            override fun createFromParcel(parcel: Parcel) = CameraState(parcel)

            override fun newArray(size: Int): Array<CameraState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
