/*
 * Keeps the profile screen's request results as LiveData, along with the API client and a
 * coroutine scope for background calls; LogoutUser reads repository and context from here and
 * publishes into logoutResult.
 */
package app.profile2

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import gg.veldafen.streamer.network.remote.StatefulResult

import okhttp3.ResponseBody

import api.converter.ApiClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * View model for the profile data.
 */
class ProfileViewModel(context: Application) : AndroidViewModel(context) {
    val context = context
    val repository = ApiClient(context)

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings; work runs on
     * the IO dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    val userState = MutableLiveData<StatefulResult<ResponseBody>>()

    /**
     * The result of making a logout request.
     */
    val logoutResult = MutableLiveData<StatefulResult<ResponseBody>>()

    val responseResult = MutableLiveData<StatefulResult<ResponseBody>>()

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine still running in scope once the view model is cleared.
        scope.cancel()
    }
}
