/*
 * Sends an image file to an upload URL. When handleResponse yields a body, the request id is
 * posted to imageUploadFailedIds; when it yields null, notifyImageUploadFailed is called with the
 * room, club and message stored in uploadObjects under that id.
 */
package app.chatroom

import android.content.Context
import android.util.Log
import com.dravaro.service.ChatFileUploadService
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.streamer.network.remote.ResponseHandler
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import okhttp3.ResponseBody
import java.io.File

suspend fun ChatFileUploadService.uploadImageContinuation(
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
        imageUploadSuccessResponse?.let {
            // postValue, unlike assigning value, may be called from a background coroutine.
            imageUploadFailedIds.postValue(requestId)
        } ?: kotlin.run {
            notifyImageUploadFailed(
                requestId,
                uploadObjects[requestId]?.roomID,
                uploadObjects[requestId]?.clubId,
                uploadObjects[requestId]?.roomChatMessage!!,
                ImageChatMessageData("", "")
            )
        }
    } catch (exception: Exception) {
        // An exception thrown by the upload call takes the same failure path as a null response,
        // and is then passed to the ErrorReporter if ServiceRegistry has one.
        notifyImageUploadFailed(
            requestId,
            uploadObjects[requestId]?.roomID,
            uploadObjects[requestId]?.clubId,
            uploadObjects[requestId]?.roomChatMessage!!,
            ImageChatMessageData("", "")
        )
        ServiceRegistry.getService(ErrorReporter::class.java)?.report(exception)
    }
}
