/*
 * Logs in with a Facebook access token on the background scope, giving meResult and the login
 * request to StatefulResponseHandlerWithLiveEvent, the same target used by the Google login and
 * profile fetch.
 */
package app.home

import android.app.Activity

import app.util2.CoroutineErrorHandling

import com.dravaro.network.remote.data.FacebookAuthParam

import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

import kotlinx.coroutines.launch

fun HomeViewModel.syncFBAccessToken(activity: Activity, token:String, forceRefresh:Boolean) {
    grVViewModelScope.launch(CoroutineErrorHandling.loggingContext) {
        StatefulResponseHandlerWithLiveEvent(meResult) {
            val authParam = FacebookAuthParam(token)
            authRepository.apiService.loginWithFacebook(authParam, forceRefresh)
        }
            .handleResponse(activity, false, null )
    }
}
