// Stand-in for the photo editor library (not served): the export. Its renderer is a plain one: it
// writes the loaded photo as JPEG or PNG as the save settings ask, and, while the product carries
// the branding (no white-label licence), marks the corner as the library's watermark does.
package ly.img.android.pesdk.backend.model.state

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class EditorSaveState : ImglyState() {
  @Volatile var isInExportMode = false
    private set

  /** Where the export is written, once chosen. */
  var outputUri: Uri? = null
    private set

  /** The saver of the GL export while one runs. */
  var currentSaver: ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver? = null

  fun notifyExportDone() = dispatchEvent(Event.EXPORT_DONE)

  /** Whether the edit changed anything that the export would show. */
  fun hasOperations(@Suppress("UNUSED_PARAMETER") includeHidden: Boolean): Boolean =
      settingsHandler?.hasChanges(false) ?: false

  /** Picks where the export goes; calls [onError] when that place can't be written. */
  fun prepareOutputUri(context: Context, onError: () -> Unit, onReady: () -> Unit) {
    val save = getStateModel(PhotoEditorSaveSettings::class.java)
    val format = exportFormat()
    outputUri = try {
      when (save.outputType) {
        OutputType.USER_URI -> save.outputUri
        OutputType.GALLERY_URI -> context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply {
              put(MediaStore.Images.Media.DISPLAY_NAME, SaveSettings.convertFileName(save.outputName ?: "img") + format.fileExtension)
              put(MediaStore.Images.Media.MIME_TYPE, format.mimeType)
              put(MediaStore.Images.Media.RELATIVE_PATH, save.outputFolder ?: "Pictures")
            })
        OutputType.TEMP -> Uri.fromFile(File.createTempFile("imgly_", format.fileExtension, context.cacheDir))
      }
    } catch (e: Exception) {
      null
    }
    if (outputUri == null) onError() else onReady()
  }

  /** Writes the export and calls back with the source and the written Uri. */
  fun saveResult(context: Context, callback: (StateHandler?, Uri?, Uri?) -> Unit) {
    val handler = settingsHandler
    val source = getStateModel(LoadSettings::class.java).source
    val target = outputUri ?: return
    isInExportMode = true
    dispatchEvent(Event.EXPORT_START)
    try {
      val bitmap = getStateModel(LoadState::class.java).imageSource?.bitmap
          ?: throw IllegalStateException("The source can not be read")
      val image = if (getProduct().hasBranding()) branded(bitmap) else bitmap
      val save = getStateModel(PhotoEditorSaveSettings::class.java)
      val bytes = java.io.ByteArrayOutputStream().also { out ->
        if (exportFormat() == ExportFormat.IMAGE_PNG) image.compress(Bitmap.CompressFormat.PNG, 100, out)
        else image.compress(Bitmap.CompressFormat.JPEG, save.jpegQuality, out)
      }.toByteArray()
      val stream = if (target.scheme == "file") File(target.path!!).outputStream() else context.contentResolver.openOutputStream(target)!!
      stream.use { out: OutputStream -> out.write(bytes) }
      // a gallery entry records its size once written, as the device's media store does
      if (target.scheme == "content") context.contentResolver.update(target, ContentValues().apply { put(MediaStore.MediaColumns.SIZE, bytes.size) }, null, null)
      getProduct().saveEdit()
    } finally {
      isInExportMode = false
    }
    notifyExportDone()
    callback(handler, source, target)
  }

  /** The format to write: the chosen one, or for AUTO PNG when the source is a PNG and JPEG otherwise. */
  fun determineExportFormat(): ExportFormat = exportFormat()

  private fun exportFormat(): ExportFormat {
    val chosen = getStateModel(PhotoEditorSaveSettings::class.java).exportFormat
    if (chosen != ExportFormat.AUTO) return chosen
    val loadState = getStateModel(LoadState::class.java)
    return if (loadState.imageSource?.imageFormat == ly.img.android.pesdk.backend.decoder.ImageFileFormat.PNG) ExportFormat.IMAGE_PNG
    else ExportFormat.IMAGE_JPEG
  }

  private fun branded(source: Bitmap): Bitmap {
    val copy = source.copy(Bitmap.Config.ARGB_8888, true)
    val size = (minOf(copy.width, copy.height) / 8f).coerceAtLeast(1f)
    Canvas(copy).drawRect(size / 4, size / 4, size / 4 + size, size / 4 + size / 3,
        Paint().apply { color = 0x80FFFFFF.toInt() })
    return copy
  }

  object Event {
    const val EXPORT_START = "EditorSaveState.EXPORT_START"
    const val EXPORT_DONE = "EditorSaveState.EXPORT_DONE"
    const val EXPORT_START_IN_BACKGROUND = "EditorSaveState.EXPORT_START_IN_BACKGROUND"
  }
}
