package analytics

import android.content.Context
import android.net.Uri
import android.os.Environment
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlRequestBody
import java.io.File
import java.net.URLConnection

/** Describes a picked image for the upload-URL request, and copies overlay picks to the app's overlay file. */
object MediaUtils {

    /** Mime type and size of the content at [uri]; null when either cannot be read. */
    fun buildUploadRequestBody(context: Context, uri: Uri?, reason: String): GetOverlayUrlRequestBody? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == "file") return buildUploadRequestBody(context, uri.path, reason)
        val mimeType = context.contentResolver.getType(uri) ?: return null
        val size = context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: return null
        return GetOverlayUrlRequestBody(mimeType, size, reason)
    }

    /** Mime type (from the file name) and size of the file at [path]; null when it is missing. */
    fun buildUploadRequestBody(context: Context, path: String?, reason: String): GetOverlayUrlRequestBody? {
        val file = File(path ?: return null)
        if (!file.isFile) return null
        val mimeType = URLConnection.guessContentTypeFromName(file.name) ?: return null
        return GetOverlayUrlRequestBody(mimeType, file.length(), reason)
    }

    /** Copies the picked overlay image into the file the info bar model uploads and downloads. */
    fun copyUriToOverlayFile(context: Context, uri: Uri): File {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sampleco_overlay.png")
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }
}
