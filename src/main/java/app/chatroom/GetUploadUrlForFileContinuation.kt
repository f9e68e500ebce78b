/*
 * Requests an upload URL for a chat file and either publishes the response on the main thread or
 * reports the request as failed. The requestId links the call to its entry in uploadObjects, which
 * supplies the room, club and message used when reporting a failure.
 */
package app.chatroom

import android.content.Context
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.dravaro.network.data.roomChat.ChatImageUploadRequest
import com.dravaro.service.ChatFileUploadService
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.streamer.network.remote.ResponseHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChatFileUploadService.getUploadUrlForFileContinuation(
    imageUploadRequest: ChatImageUploadRequest,
    context: Context,
    requestId: Int
) {
    try {
        val response =
            ResponseHandler(repository.uploadChatImage(imageUploadRequest)).handleResponse(context)
        response?.let {
            // Stamps the caller's request id onto the response data so observers of
            // multipleImageUploadLiveData can match it to its upload; if data is null, this step
            // is skipped.
            it.data?.requestId = requestId
            // Setting LiveData.value must happen on the main thread, hence the dispatcher switch.
            withContext(Dispatchers.Main) { multipleImageUploadLiveData.value = it }
        } ?: kotlin.run {
            notifyFileUploadFailed(
                requestId,
                uploadObjects[requestId]?.roomID,
                uploadObjects[requestId]?.clubId,
                uploadObjects[requestId]?.roomChatMessage!!,
                FileChatMessageData("", "", "")
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported as an upload
        // failure.
        throw e
    } catch (e: Exception) {
        notifyFileUploadFailed(
            requestId,
            uploadObjects[requestId]?.roomID,
            uploadObjects[requestId]?.clubId,
            uploadObjects[requestId]?.roomChatMessage!!,
            FileChatMessageData("", "", "")
        )
        Log.d("Exclusive", e.message.toString())
    }
}
