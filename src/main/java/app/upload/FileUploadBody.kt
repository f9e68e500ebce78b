/*
 * Request body that streams a file to OkHttp in 4096-byte chunks and reports progress as a
 * percentage to a listener. Any exception while reading or writing is logged, reported through
 * onFailure and rethrown. The file stream is closed either way.
 */
package app.upload

import android.util.Log
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

class FileUploadBody(
    private val file: File,
    private val contentType: String,
    private val listener: ProgressListener,
    private val full: Boolean
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(progress: Int)
        fun onFailure()
    }

    private val progressScale = 60

    override fun contentType(): MediaType? {
        // A content type string that cannot be parsed yields a body with no media type instead of
        // an exception.
        return try {
            contentType.toMediaType()
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override fun contentLength(): Long {
        return file.length()
    }

    override fun writeTo(sink: BufferedSink) {
        val length = file.length()

        val buffer = ByteArray(4096)

        val stream = FileInputStream(file)

        try {
            var uploaded: Long = 0
            var read: Int
            while (stream.read(buffer).also { read = it } != -1) {
                // Without "full", upload progress is mapped onto the 20..80 range
                val value = if (full) {
                    (100 * uploaded / length).toInt()
                } else {
                    (progressScale * uploaded / length).toInt() + 20
                }
                // Progress is reported before the chunk is counted, so it lags by one chunk. For
                // an 8192-byte file without full, the two calls report 20, then 60 * 4096 / 8192 +
                // 20 = 50.
                listener.onProgress(value)
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            }
        } catch (e: Exception) {
            Log.e("UploadZapWorker", "writeTo: ", e)
            listener.onFailure()
            throw e
        } finally {
            stream.close()
        }
    }
}
