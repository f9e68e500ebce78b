/*
 * Sends the Twitch auth parameters to the API and publishes the handled result to twitchMeData. On
 * success it records the login, stores the access token in preferences, saves info bar and user
 * data, and marks the user as logged in. Any exception along the way, including missing
 * preferences, goes to the registered error reporter instead of propagating.
 */
package gg.veldafen.streamer

import android.util.Log

import androidx.fragment.app.FragmentActivity

import gg.veldafen.streamer.network.enitity.UserInfo
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.ui.elveRel.gameSelect.SocialInfo
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerTwitchAuthParam

import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry

import reporting.ErrorReporter

suspend fun StreamerSharedViewModel.twitchAuthTask(param: StreamerTwitchAuthParam, context: FragmentActivity) {
    try {
        val response = apiClient.apiService.twitchAuth(param)
        val result = ResponseHandler(response).handleResponse(context)
        // Set before the null check, so observers also receive null when the handler yields no
        // data.
        // posted: this runs on the IO dispatcher (CoroutineErrorContext)
        twitchMeData.postValue(result)
        result?.let { data ->
            StreamerSharedViewModel.trackLogin(this, data)
            // persist the access token for later API calls
            val accessToken = data.data.accessToken
            Log.d("RoomPrefsUtil", "saveAccessToken")
            // A missing preferences instance throws here, after trackLogin has already run; the
            // catch reports it and loggedInLiveData is never set.
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val editor = preferences.edit()
            editor.putString("access_token", accessToken)
            editor.apply()
            storeInfoBarDataToDB(SocialInfo.fromMeData(data.data))
            StreamerSharedViewModel.saveUserInfo(UserInfo.fromMeData(data.data))
            StreamerSharedViewModel.handleMeDataResponse(this, data)
            // Posted last, so true is only published once every earlier step has returned without
            // throwing.
            loggedInLiveData.postValue(true)
        }
    } catch (exception: Exception) {
        // When no ErrorReporter service is registered, the safe call skips the report and the
        // exception is dropped silently.
        ServiceRegistry.getService(ErrorReporter::class.java)?.report(
            endPoint = "API : api/v1/oauth/callback/twitch",
            throwable = exception,
        )
    }
}
