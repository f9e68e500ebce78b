// Stand-in for the photo editor library (not served): how the export treats the source's EXIF data.
package ly.img.android.pesdk.backend.exif.modes

import java.io.InputStream
import java.io.OutputStream
import ly.img.android.pesdk.backend.exif.Exify

abstract class ExifMode {
  protected val overrides = mutableMapOf<Exify.TAG, Any>()

  /** A tag value the export writes instead of the source's. */
  fun setExifTagValue(tag: Exify.TAG, value: Any) { overrides[tag] = value }

  /** Copies [image] to [out], with the EXIF data this mode keeps from [source]. */
  abstract fun writeExif(source: InputStream?, image: InputStream, out: OutputStream?, isFullImage: Boolean)
}

/** Copies all EXIF data of the source into the export (the stand-in writes the image as encoded). */
class ExifModeCopyAll : ExifMode() {
  override fun writeExif(source: InputStream?, image: InputStream, out: OutputStream?, isFullImage: Boolean) {
    if (out != null) image.copyTo(out)
  }
}
