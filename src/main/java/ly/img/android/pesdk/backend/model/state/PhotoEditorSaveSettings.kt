package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.exif.modes.ExifMode
import ly.img.android.pesdk.backend.exif.modes.ExifModeCopyAll
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * This class holds all relevant settings for exporting an edit.
 */
open class PhotoEditorSaveSettings(parcel: Parcel? = null) : SaveSettings(parcel) {

  /**
   * Listeners match these exact strings. The prefixes are not this class's name, so the values
   * must be kept as they are.
   */
  @ImglyEvents
  object Event {
    /**
     * This event will be dispatched when the JPEG quality has changed.
     *
     */
    const val JPEG_QUALITY = "AbstractSaveSettings.JPEG_QUALITY"

    const val OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI"

    const val EXPORT_DONE = "EditorSaveState.EXPORT_DONE"

    const val EXPORT_START = "EditorSaveState.EXPORT_START"
  }

  /**
   * RevertStrategy.NONE and an empty event array mean that changing the EXIF mode is never
   * reverted and dispatches no event.
   */
  var exifMode by ValueImp<ExifMode>(
    ExifModeCopyAll(),
    ExifMode::class.java,
    RevertStrategy.NONE,
    true,
    arrayOf(),
    null, null, null, null, null
  )

  /**
   * Quality level when compressing a JPEG image.
   */
  var jpegQuality by ValueImp<Int>(
    80,
    Int::class.javaObjectType,
    RevertStrategy.NONE,
    true,
    arrayOf(Event.JPEG_QUALITY),
    null, null, null, null, null
  )

  /**
   * You can set an [ImageExportFormat] to define the output format of the edited image.
   *
   * @param imageExportFormat the wanted format of the exported picture.
   */
  fun setExportFormat(imageExportFormat: ImageExportFormat) {
    exportFormat = imageExportFormat.exportFormat
  }

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any = super.clone()

  companion object {
    // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
    @JvmField
    val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> = object : Parcelable.Creator<PhotoEditorSaveSettings> {
      override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings = PhotoEditorSaveSettings(source)

      override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> = arrayOfNulls(size)
    }
  }
}
