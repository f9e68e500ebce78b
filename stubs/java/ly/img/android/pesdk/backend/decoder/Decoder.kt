// Stand-in for the photo editor library (not served): opens a source for reading.
package ly.img.android.pesdk.backend.decoder

import android.net.Uri
import java.io.InputStream
import ly.img.android.EditorSdk

object Decoder {
  @JvmStatic fun getInputStream(uri: Uri?): InputStream? = uri?.let { EditorSdk.getContext().contentResolver.openInputStream(it) }
}
