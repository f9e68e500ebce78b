// Stand-in for the photo editor library (not served): opens the export's output.
package ly.img.android.pesdk.backend.encoder

import android.net.Uri
import java.io.OutputStream
import ly.img.android.EditorSdk

object Encoder {
  @JvmStatic fun createOutputStream(uri: Uri): OutputStream? = EditorSdk.getContext().contentResolver.openOutputStream(uri)
}
