package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Environment
import android.os.Parcel
import ly.img.android.Product
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class SaveSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    companion object {
        /** Locale to format the [outputName] with [convertFileName] */
        @Suppress("MemberVisibilityCanBePrivate")
        @JvmStatic
        var locale: Locale = Locale.US
        /** Callback to convert the [outputName] to a save file name. */
        @JvmStatic
        var convertFileName: ((fileName: String) -> String) = {
            it.replace(Regex("[<]([^<]*)[>]")) { matchResult ->
                if (matchResult.groupValues.size > 1) {
                    // Each <...> group is taken as a SimpleDateFormat pattern and replaced by the
                    // current time, so "img_<HH>" becomes "img_" plus a two-digit hour. A fresh
                    // Date() is read for every group. A group holding an invalid pattern makes
                    // SimpleDateFormat throw.
                    SimpleDateFormat(matchResult.groupValues[1], locale).format(Date())
                } else {
                    ""
                }
            }
        }
    }

    /**
     * The output folder inside the application local Gallery folder.
     * E.g. `Environment.DIRECTORY_DCIM`
     */
    var outputFolder: String? by ValueImp<String?>(null, String::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * The output file name inside the [outputFolder].
     * Any `<yyyy_MM_dd_HH_mm_ss>` in will be replace with the current date in the format
     * between `<` and `>` using [locale] and [convertFileName].
     * E.g. `img_<yyyy_MM_dd_HH_mm_ss>`
     */
    var outputName: String? by ValueImp<String?>(null, String::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * The Uri the export is written to.
     *
     * @see [outputType]
     */
    var outputUri: Uri? by ValueImp<Uri?>(null, Uri::class.java, RevertStrategy.NONE, true, arrayOf(Event.OUTPUT_URI), null, null, null, null, null)

    var outputMode: OutputMode by ValueImp(OutputMode.EXPORT_ALWAYS, OutputMode::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * The format which is to be exported.
     * More information about available formats [ExportFormat]
     */
    var exportFormat: ExportFormat by ValueImp(ExportFormat.AUTO, ExportFormat::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * Kept private behind the read-only outputType, so the type only changes through the
     * setOutputTo* methods, which also set or clear outputUri.
     */
    private var outputTypeValue: OutputType by ValueImp(OutputType.TEMP, OutputType::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /** Defines where the save file is located */
    val outputType: OutputType
        get() = outputTypeValue

    /**
     * This set will set this to export to a gallery [Uri].
     *
     * @param folder the target gallery folder
     * @param name   A filename with `<yyyy_MM_dd_HH_mm_ss>` patterns that will be replaced
     *               with a date stamp.
     */
    @JvmOverloads
    fun setOutputToGallery(folder: String = Environment.DIRECTORY_DCIM, name: String? = null) {
        // An explicit name wins. Otherwise the prefix follows the product: "vid_" for VESDK,
        // "img_" for everything else.
        val resultName = name ?:
            if (getProduct() == Product.VESDK) {
                "vid_<yyyy_MM_dd_HH_mm_ss>"
            } else {
                "img_<yyyy_MM_dd_HH_mm_ss>"
            }
        // This sets folder and name, but outputUri is cleared below. For gallery output the target
        // Uri is not known up front.
        outputFolder = folder
        outputName = resultName
        outputTypeValue = OutputType.GALLERY_URI
        // Drops any Uri left by an earlier setOutputToUri, so it is not reused for gallery output.
        outputUri = null
    }

    /**
     * Sets the export to a temporary file.
     */
    fun setOutputToTemp() {
        outputTypeValue = OutputType.TEMP
        // Clears a Uri set earlier, since temp output writes to no caller-given Uri.
        outputUri = null
    }

    /**
     * To write directly into a Uri of your choice set it here by calling this method.
     *
     * @param outputUri the Uri to write the export to
     */
    fun setOutputToUri(outputUri: Uri) {
        outputTypeValue = OutputType.USER_URI
        // outputUri is the only value here declared with Event.OUTPUT_URI.
        this.outputUri = outputUri
    }

    public override fun clone(): Any = super.clone()

    /**
     * Always false, whatever values have been set.
     */
    override fun hasNonDefaults(): Boolean = false

    @ImglyEvents
    object Event {
        @Suppress("unused")
        private const val CLASS = "AbstractSaveSettings"
        const val OUTPUT_URI = "$CLASS.OUTPUT_URI"
        const val JPEG_QUALITY = "$CLASS.JPEG_QUALITY"
    }
}
