/*
 * Orders a video upload: the thumbnail step runs first and is awaited, and then the file at
 * observedUploadObject.filePath is uploaded to data.uploadUrl in a new coroutine that this
 * function does not wait for.
 */
package app.chatroom

import android.util.Log
import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import com.dravaro.service.ChatFileUploadService
import api.CoroutineErrorHandling
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

suspend fun ChatFileUploadService.wireObserverContinuation(
    chatimageUploadUrlResponse: ChatImageUploadUrlResponse,
    observedUploadObject: ChatFileUploadService.FileUploadObject?,
    videoFilePath: String?
) {
    // Awaiting the async block makes the thumbnail save and hand-off finish before the video
    // upload is launched.
    scope.async {
        wireObserverThumbnailContinuation(
            videoFilePath,
            chatimageUploadUrlResponse
        )
    }.await()
    Log.d("UploadThumbnail", "Uploading file")

    val requestId = chatimageUploadUrlResponse.data?.requestId!!
    // A missing uploadUrl falls back to an empty string.
    val uploadUrl = chatimageUploadUrlResponse.data?.uploadUrl ?: ""
    val file = File(observedUploadObject?.filePath)
    val context = baseContext

    scope.launch(CoroutineErrorHandling.errorContext) {
        uploadVideoFileContinuation(uploadUrl, file, context, requestId)
    }
}
