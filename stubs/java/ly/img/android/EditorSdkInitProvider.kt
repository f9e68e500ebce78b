// Stand-in for the photo editor library (not served): its start-up, which the library runs from a
// content provider of its manifest before the app's code: it gives the SDK the app context and
// runs PESDKInit.
package ly.img.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class EditorSdkInitProvider : ContentProvider() {
  override fun onCreate(): Boolean {
    EditorSdk.context = context!!.applicationContext
    PESDKInit::class.java.getDeclaredMethod("init").apply { isAccessible = true }.invoke(null)
    return true
  }

  override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
  override fun getType(uri: Uri): String? = null
  override fun insert(uri: Uri, values: ContentValues?): Uri? = null
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
