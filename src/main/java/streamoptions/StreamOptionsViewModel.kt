/*
 * Starts a single load when the view model is created, on viewModelScope with
 * CoroutineErrorContext.exceptionContext added, and posts ResponseHandler's result to
 * streamOptions. The request is not repeated later.
 */
package streamoptions

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.converter.ApiClient
import api.converter.CoroutineErrorContext
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.ui.elveRel.gameSelect.GameSetupStreamOptionsResponse
import kotlinx.coroutines.launch

/** Loads the game setup options (games, moods, team sizes, languages) the game picker shows. */
class StreamOptionsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds no value until the load posts one; its type also allows a null result.
     */
    val streamOptions = MutableLiveData<GameSetupStreamOptionsResponse?>()

    init {
        viewModelScope.launch(CoroutineErrorContext.exceptionContext) {
            val response = ApiClient(getApplication()).apiService.getStreamOptions()
            streamOptions.postValue(ResponseHandler(response).handleResponse(getApplication<Application>()))
        }
    }
}
