/*
 * Uploads a video file to the given URL. A non-null handled response posts the request id to
 * videoUploadedIds; a null response or a thrown exception calls notifyVideoUploadFailed with the
 * room, club and message from uploadObjects[requestId].
 */
package app.chatroom

import android.content.Context
import android.util.Log
import app.registry.ServiceRegistry
import com.dravaro.service.ChatFileUploadService
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import gg.veldafen.streamer.network.remote.ResponseHandler
import reporting.ErrorReporter
import okhttp3.ResponseBody
import java.io.File

suspend fun ChatFileUploadService.uploadVideoFileContinuation(
    uploadUrl: String,
    imageFile: File,
    context: Context,
    requestId: Int
) {
    try {
        val response = repository.uploadFile(uploadUrl, imageFile)
        val videoUploadSuccessResponse: ResponseBody? =
            ResponseHandler(response).handleResponse(context)
        Log.d("requestID", "$requestId")

        videoUploadSuccessResponse?.let {
            // Posted rather than assigned because this runs on a background coroutine.
            videoUploadedIds.postValue(requestId)
        } ?: kotlin.run {
            notifyVideoUploadFailed(
                requestId,
                uploadObjects[requestId]?.roomID,
                uploadObjects[requestId]?.clubId,
                uploadObjects[requestId]?.roomChatMessage!!,
                VideoChatMessageData("", "", "")
            )
        }
    } catch (exception: Exception) {
        // An exception takes the same failure notification as a null response, and is then
        // reported through ServiceRegistry's ErrorReporter when one exists.
        notifyVideoUploadFailed(
            requestId,
            uploadObjects[requestId]?.roomID,
            uploadObjects[requestId]?.clubId,
            uploadObjects[requestId]?.roomChatMessage!!,
            VideoChatMessageData("", "", "")
        )
        ServiceRegistry.getService(ErrorReporter::class.java)?.report(exception)
    }
}
