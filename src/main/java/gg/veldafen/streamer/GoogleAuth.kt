/*
 * Signs a user in with Google by sending the auth parameters and unwrapping the reply through
 * ResponseHandler. On a non-null result it records the login, saves the access token and streaming
 * accounts to shared preferences, and stores info bar and user data. Only then does it flag the
 * view model as logged in. Any exception along the way, including a missing Prefs instance, is
 * handed to the registered ErrorReporter instead of propagating to the caller.
 */
package gg.veldafen.streamer

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import gg.veldafen.streamer.network.enitity.UserInfo
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.ui.elveRel.gameSelect.SocialInfo
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGoogleAuthParam
import reporting.ErrorReporter
import app.registry.ServiceRegistry

suspend fun googleAuthTask(
    model: StreamerSharedViewModel,
    googleAuthParam: StreamerGoogleAuthParam,
    lifecycleOwner: FragmentActivity
) {
    try {
        val response = model.apiClient.apiService.googleAuth(googleAuthParam)

        val stringResponse = ResponseHandler(response)
            .handleResponse(lifecycleOwner)

        // Posted before the null check, so observers also receive a null response.
        // posted: this runs on the IO dispatcher (CoroutineErrorContext)
        model.googleMeData.postValue(stringResponse)

        stringResponse?.let {
            StreamerSharedViewModel.trackLogin(model, it)

            // Persist the access token
            val accessToken = it.data.accessToken
            Log.d("RoomPrefsUtil", "saveAccessToken")
            val tokenPrefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val tokenEditor = tokenPrefs.edit()
            tokenEditor.putString("access_token", accessToken)
            tokenEditor.apply()

            model.storeInfoBarDataToDB(SocialInfo.fromMeData(it.data))
            StreamerSharedViewModel.saveUserInfo(UserInfo.fromMeData(it.data))

            // Persist the streaming accounts as JSON
            val streamingAccounts = Gson().toJson(it.data.streamingAccounts)
            val accountPrefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val accountEditor = accountPrefs.edit()
            accountEditor.putString("streaming_accounts", streamingAccounts)
            accountEditor.apply()

            // loggedInLiveData is posted last, so by the time observers see true the token, user
            // info and streaming accounts have already been stored.
            StreamerSharedViewModel.handleMeDataResponse(model, it)
            model.loggedInLiveData.postValue(true)
        }

    } catch (e: Exception) {
        // If no ErrorReporter is registered, the safe call yields null and the exception is
        // dropped silently.
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.reportError("API : api/v1/oauth/callback/google", e)
    }
}
