// Stand-in for the photo editor library (not served): its worker thread type and file helpers.
package ly.img.android.pesdk.utils

import android.net.Uri
import android.util.Log
import java.io.File
import ly.img.android.EditorSdk

/** A worker thread that can be asked to run its work at low priority. */
open class PriorityThread(runnable: Runnable?, name: String) : Thread(runnable, name) {
  @Volatile var lowPriority: Boolean = false
}

object TempFiles {
  /** A new empty file in the app's cache folder. */
  @JvmStatic fun createTempFile(): File = File.createTempFile("imgly_", ".tmp", EditorSdk.getContext().cacheDir)
}

object ExifUtils {
  /** Notes that the export copies the source's EXIF data (which may hold the location). */
  @JvmStatic fun printRedactionWarning(source: Uri) {
    Log.i("IMGLY", "EXIF data of $source is copied into the export")
  }
}
