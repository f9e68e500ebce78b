/*
 * Holds the state for choosing and uploading a stream thumbnail, exposed as LiveData for the UI.
 * Jobs take the view model itself and read its repository and application, then write their
 * results back into its fields. The upload URL must be fetched before an image is saved, or the
 * save writes the file and uploads nothing. All background work runs on one scope that ends in
 * onCleared.
 */
package app.streamsetup

import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import api.converter.ApiClient
import api.converter.CoroutineErrorContext
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGameDescResponse
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamDescParam
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody

class ThumbnailViewModel(context: Application) : AndroidViewModel(context) {

    @JvmField
    val application = context
    /**
     * The SupervisorJob keeps one failed launch from cancelling the others. The IO dispatcher
     * keeps network and file work off the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val repository = ApiClient(application)

    val gameDescription = MutableLiveData<StreamerGameDescResponse>()
    /**
     * There is one fixed file in the app's external pictures directory, and each save replaces it.
     */
    val thumbnailFile = File(
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
        "acme_thumbnail.png"
    )

    /**
     * This is set only by FetchThumbnailUploadUrlJob. While it is null, saveThumbnail skips the
     * upload without posting any failure.
     */
    var uploadUrl: String? = null
    val thumbnailUrl = MutableLiveData<String?>()
    val uploadStatus =
        MutableLiveData<StatefulResult<ResponseBody>>()
    val imageUri = MutableLiveData<Uri>()

    val isUploading = MutableLiveData<Boolean>()

    @JvmField
    val thumbnailDrawable = MutableLiveData<Drawable>()

    val uploadFailure = MutableLiveData<String?>()

    /** The title and description suggestions for [param] (ObserverDispatch 27), into gameDescription. */
    fun fetchGameSuggestions(param: StreamDescParam) = scope.launch { GameDescriptionJob(this@ThumbnailViewModel, param)() }

    // The names the thumbnail pick (EventObserver 2) uses: store and upload the picked image; the picked uri.
    fun updateThumbnail(uri: Uri) = saveThumbnail(uri)
    val thumbnailUri get() = imageUri

    fun saveThumbnail(uri: Uri) {
        // ImageDecoder is used on API 28 and above, with the older MediaStore call otherwise.
        // Decoding runs on the calling thread, and its exceptions are not caught here.
        val bitmap = if (Build.VERSION.SDK_INT >= 28) {
            val source: ImageDecoder.Source =
                ImageDecoder.createSource(application.contentResolver, uri)
            ImageDecoder.decodeBitmap(source)
        } else {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.getBitmap(application.contentResolver, uri)
        }

        if (thumbnailFile.exists()) {
            thumbnailFile.delete()
        }

        // A write failure is posted to uploadFailure, and nothing is uploaded.
        try {
            FileOutputStream(thumbnailFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
        } catch (e: Exception) {
            uploadFailure.postValue(e.message ?: "Upload failed")
            return
        }

        // The file is written before this coroutine starts, so the upload always reads the
        // finished file.
        scope.launch(CoroutineErrorContext.exceptionContext) {

            try {
                // The upload status is routed through uploadStatus by StatefulResponseHandler.
                // Exceptions are reported and also posted to uploadFailure.
                uploadUrl?.let { url ->
                    StatefulResponseHandler(uploadStatus) { repository.uploadFile(url, thumbnailFile) }.handleResponse(
                        application
                    )
                }
            } catch (e: Exception) {
                ServiceRegistry.getService(ErrorReporter::class.java)
                    ?.report("API : Upload Image ${uploadUrl}", e)
                uploadFailure.postValue(e.message ?: "Upload failed")
            }
        }
    }

    /**
     * This is a suspend function, so the caller picks the coroutine and scope.
     */
    suspend fun fetchThumbnailUploadUrl() = FetchThumbnailUploadUrlJob(this)()

    suspend fun deleteThumbnail(thumbnailUrl: String) = DeleteThumbnailJob(this, thumbnailUrl)()

    override fun onCleared() {
        // Cancelling the scope stops any pending suggestion request or upload once the view model
        // is cleared.
        scope.cancel()
        super.onCleared()
    }
}
