/*
 * Uploads a thumbnail file to the given URL and logs the request id, without sending any success
 * or failure notification.
 */
package app.chatroom

import android.content.Context
import android.util.Log
import app.registry.ServiceRegistry
import com.dravaro.service.ChatFileUploadService
import gg.veldafen.streamer.network.remote.ResponseHandler
import reporting.ErrorReporter
import okhttp3.ResponseBody
import java.io.File

suspend fun ChatFileUploadService.uploadThumbnailImageContinuation(
    imageUploadUrl: String,
    imageFile: File,
    context: Context,
    requestId: Int
) {
    try {
        val response = repository.uploadFile(imageUploadUrl, imageFile)
        val imageUploadSuccessResponse: ResponseBody? =
            ResponseHandler(response).handleResponse(context)
        Log.d("requestID", "$requestId")

    } catch (exception: Exception) {
        // Exceptions from the upload go only to the ErrorReporter, and only when ServiceRegistry
        // returns one.
        ServiceRegistry.getService(ErrorReporter::class.java)?.report(exception)
    }
}
