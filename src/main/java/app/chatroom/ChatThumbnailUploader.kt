/*
 * Uploads a chat image's thumbnail file to the thumbnail URL from an upload-URL response, using
 * the upload service's own base context.
 */
package app.chatroom

import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import com.dravaro.service.ChatFileUploadService
import java.io.File

class ChatThumbnailUploader(
    private val service: ChatFileUploadService,
    private val response: ChatImageUploadUrlResponse,
    private val file: File
) {
    suspend operator fun invoke() {
        // A missing data block or URL is passed on as an empty string.
        val uploadUrlThumbnail = response.data?.uploadUrlThumbnail ?: ""
        service.uploadFileAsync(uploadUrlThumbnail, file, service.baseContext)
    }
}
