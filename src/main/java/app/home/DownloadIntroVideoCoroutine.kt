/*
 * Downloads the intro video on the view model's background scope and, when the response handler
 * yields a body, passes it to saveIntroVideo for writing to disk.
 */
package app.home

import android.content.Context
import android.util.Log

import app.util2.CoroutineErrorHandling

import gg.veldafen.streamer.network.remote.ResponseHandler

import kotlinx.coroutines.launch

fun HomeViewModel.downloadIntroVideo(it: String, context: Context){
    grVViewModelScope.launch(CoroutineErrorHandling.loggingContext) {
        try {
            // Fetch the video without its query string
            val staticPatteren = it.split("?")
            val response = authRepository.fetchRaw(staticPatteren[0])
            val result = ResponseHandler(response).handleResponse(context)
            if (result != null){
                saveIntroVideo(result)
            }
        }catch (e:Exception){
            // Failures are only logged and not rethrown.
            Log.d("RoomPrefsUtil", "download video excpeition")
        }
    }
}
