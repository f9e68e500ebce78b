/*
 * Builds a mini-kind thumbnail bitmap from the video at videoFilePath, saves it through
 * RoomMediaUtil under a file name taken from the response's request id, and passes that file to
 * uploadFileAsync with the high-resolution thumbnail URL.
 */
package app.chatroom

import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.Log
import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import com.dravaro.service.ChatFileUploadService
import com.dravaro.util.RoomMediaUtil

suspend fun ChatFileUploadService.wireObserverThumbnailContinuation(
    videoFilePath: String?,
    chatimageUploadUrlResponse: ChatImageUploadUrlResponse
) {
    val bitmap =
        ThumbnailUtils.createVideoThumbnail(videoFilePath!!, MediaStore.Images.Thumbnails.MINI_KIND)!!

    // When data is null, toString on the null request id gives the name "null".
    val fileName = chatimageUploadUrlResponse.data?.requestId.toString()
    val context = baseContext
    val thumbnailFile = RoomMediaUtil.saveBitmapToFile(context, bitmap, fileName)

    // A missing high-resolution URL falls back to an empty string.
    val highLResUploadUrl = chatimageUploadUrlResponse.data?.uploadUrlThumbnailHighRes ?: ""
    uploadFileAsync(highLResUploadUrl, thumbnailFile, baseContext)
    Log.d("UploadThumbnail", "LowResThumbnail")
}
