// Stand-in for the photo editor library (not served): EXIF tag names.
package ly.img.android.pesdk.backend.exif

object Exify {
  enum class TAG { ORIENTATION, DATETIME, GPS }
}
