package mime

import android.webkit.MimeTypeMap
import java.io.File

/**
 * Returns null for directories or missing paths; "bin" is forced to application/octet-stream
 * before the platform lookup.
 */
fun getMimeType(file: File): String? {
    var type: String? = null
    if (file.isFile) {
        val extension: String = file.extension
        type = if (extension == "bin") {
            "application/octet-stream"
        } else {
            // Unknown extensions fall back to a generic mime type
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        }
    }
    return type
}

/** The file's mime type, as [getMimeType] finds it. */
@get:JvmName("fileMimeType") // getMimeType(File) is the function above
val File.mimeType: String? get() = getMimeType(this)
