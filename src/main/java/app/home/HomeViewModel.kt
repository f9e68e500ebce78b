/*
 * Holds the home screen's API clients, result LiveData and a private coroutine scope that this
 * package's extension functions launch their requests on. The Google login, Facebook login and
 * profile requests all share meResult. The scope is cancelled in onCleared, which ends any job
 * still running. saveIntroVideo writes the downloaded intro video to one fixed file under the
 * app's files directory.
 */
package app.home

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.util2.CoroutineErrorHandling

import com.dravaro.network.remote.data.GoogleAuthParam
import com.dravaro.network.remote.data.MeResponse

import gg.veldafen.android.network.data.EditFeatureResponse
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val introVideoFile: File
    val authRepository = api.ApiClient(application)
    val notificationRepository = app.network.ApiClient(application)
    /**
     * Jobs launched here run under a SupervisorJob on Dispatchers.Default.
     */
    val grVViewModelScope = CoroutineScope(SupervisorJob().plus(Dispatchers.Default))

    val editFeatureResult = MutableLiveData<StatefulResult<EditFeatureResponse>>()
    val introVideoResult = MutableLiveData<StatefulResult<ResponseBody>>()
    val meResult = MutableLiveData<StatefulResult<LiveEvent<MeResponse>>>()

    init {
        // The name is fixed, so only one copy is kept; saveIntroVideo skips writing once the file
        // exists.
        introVideoFile = File(application.filesDir, "Acme-Intro-Video"+"-"+".mp4")
    }

    fun syncGoogleAccessToken(token:String, forceRefresh:Boolean, activity: Activity) {
        grVViewModelScope.launch(CoroutineErrorHandling.loggingContext) {
            StatefulResponseHandlerWithLiveEvent(meResult) {
                val authParam = GoogleAuthParam(token)
                authRepository.apiService.loginWithGoogle(authParam, forceRefresh)
            }.handleResponse(activity, false, null )
        }
    }

    override fun onCleared() {
        // The scope is not the AndroidX viewModelScope, so launched requests would outlive the
        // ViewModel without this cancel.
        grVViewModelScope.cancel()
        super.onCleared()
    }

    suspend fun saveIntroVideo(body: ResponseBody) {
        // use closes the response body on every path, including the early return.
        body.use { _ ->
        val partFile = File(introVideoFile.path + ".part")
        if (introVideoFile.exists()) {
            // File already exists, no need to download
            return
        }
        Log.d("FileDownloading", "$ started "+introVideoFile.path)
        val inputStream = body.byteStream()
        val outputStream: FileOutputStream = withContext(Dispatchers.IO) {
            FileOutputStream(partFile)
        }
        outputStream.use { stream ->
            val buffer = ByteArray(4096)
            var bytesRead: Int
            // Reads at most 4096 bytes per pass until -1; a 10000-byte body typically takes reads
            // of 4096, 4096 and 1808.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                stream.write(buffer, 0, bytesRead)
            }
            stream.flush()
        }
        partFile.renameTo(introVideoFile)
        Log.d("FileDownloading", "$ commpleted "+introVideoFile.toURI())
        }

    }

}
