package host

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

/**
 * The content that the device's pickers hand out, as the system's pickers do: each picked file at
 * content://device.picker/N/NAME, whose query gives its name, size and place on the device (OpenableColumns,
 * MediaStore's DATA), whose type is its mime type, and which opens for reading.
 */
class Picker : ContentProvider() {
    companion object { const val AUTHORITY = "device.picker" }

    private val files = java.util.Collections.synchronizedList(ArrayList<File>())

    /** The content address of [file], picked. */
    fun add(file: File): Uri = synchronized(files) {
        files += file.absoluteFile
        Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("${files.size - 1}").appendPath(file.name).build()
    }

    private fun file(uri: Uri) = files[uri.pathSegments[0].toInt()]

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val file = file(uri)
        val row = mapOf(OpenableColumns.DISPLAY_NAME to file.name, OpenableColumns.SIZE to file.length(), MediaStore.MediaColumns.DATA to file.path)
        val columns = projection ?: row.keys.toTypedArray()
        return MatrixCursor(columns).apply { addRow(columns.map { row[it] }) }
    }

    override fun getType(uri: Uri): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file(uri).extension)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
