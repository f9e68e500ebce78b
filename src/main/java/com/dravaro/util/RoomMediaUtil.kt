package com.dravaro.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.dravaro.network.data.roomChat.ChatImageUploadRequest
import java.io.File
import java.io.FileOutputStream

/** Media helpers for chat uploads: sizes, types, files and the upload-URL request. */
object RoomMediaUtil {
    private const val CHAT_UPLOAD_REASON = "roomChat"

    /** Width and height of the image behind uri; (0, 0) when it cannot be decoded. */
    @JvmStatic
    fun getImageDimensions(context: Context, uri: Uri): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        return Pair(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    /** Writes bitmap as a JPEG named fileName in the cache folder. */
    @JvmStatic
    fun saveBitmapToFile(context: Context, bitmap: Bitmap, fileName: String): File {
        val file = File(context.cacheDir, "$fileName.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** Copies the content behind uri into a cache file and returns it. */
    @JvmStatic
    fun fileFromUri(uri: Uri, context: Context): File {
        if (uri.scheme == null || uri.scheme == "file") return File(uri.path ?: "")
        val safeName = queryName(context, uri)?.let { File(it).name }?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
        val file = File(context.cacheDir, safeName ?: "upload-${System.currentTimeMillis()}")
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        }
        return file
    }

    /** A local path for uri: the file path itself, or a cache copy of the content. */
    @JvmStatic
    fun getRealPathFromUri(context: Context, uri: Uri): String? = fileFromUri(uri, context).path

    /** Mime type of a file path or content uri string; null when unknown. */
    @JvmStatic
    fun getMimeType(context: Context, fileUri: String?): String? {
        val uri = Uri.parse(fileUri ?: return null)
        if (uri.scheme == "content") return context.contentResolver.getType(uri)
        val extension = MimeTypeMap.getFileExtensionFromUrl(fileUri)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }

    /** Upload-URL request for a local file of a room chat. */
    @JvmStatic
    fun buildChatImageRequest(context: Context, filePath: String, roomId: String, clubId: String): ChatImageUploadRequest? {
        val file = File(filePath)
        if (!file.exists()) return null
        val mimeType = getMimeType(context, Uri.fromFile(file).toString()) ?: "application/octet-stream"
        return ChatImageUploadRequest(mimeType, file.length(), CHAT_UPLOAD_REASON, roomId, clubId)
    }

    /** Upload-URL request for picked content of a room chat. */
    @JvmStatic
    fun buildChatImageRequestFromUri(context: Context, uri: Uri, roomId: String, clubId: String): ChatImageUploadRequest? {
        val mimeType = getMimeType(context, uri.toString()) ?: "image/jpeg"
        val size = context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst()) it.getLong(0) else null
        } ?: File(uri.path ?: "").length()
        return ChatImageUploadRequest(mimeType, size, CHAT_UPLOAD_REASON, roomId, clubId)
    }

    private fun queryName(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
}
