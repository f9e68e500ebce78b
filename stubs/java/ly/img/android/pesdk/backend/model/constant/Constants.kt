// Stand-in for the photo editor library (not served): constants of its state model.
package ly.img.android.pesdk.backend.model.constant

/** How a settings value is reverted by undo. */
enum class RevertStrategy { NONE, PRIMITIVE, REVERTIBLE_INTERFACE }

/** When the editor writes an export. */
enum class OutputMode { EXPORT_ALWAYS, EXPORT_IF_NECESSARY, EXPORT_ONLY_SETTINGS_LIST }

/** Where the export is written: a temporary file, the gallery or a Uri the caller gave. */
enum class OutputType { TEMP, GALLERY_URI, USER_URI }

enum class ImageExportFormat(val exportFormat: ExportFormat) {
  AUTO(ExportFormat.AUTO), JPEG(ExportFormat.IMAGE_JPEG), PNG(ExportFormat.IMAGE_PNG)
}

enum class BlendMode { NORMAL, OVERLAY, SOFT_LIGHT, HARD_LIGHT, MULTIPLY, DARKEN, COLOR_BURN, SCREEN, LIGHTEN }
