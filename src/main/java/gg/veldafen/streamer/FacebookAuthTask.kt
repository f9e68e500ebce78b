/*
 * Exchanges a Facebook auth parameter for the user's me-data, stores the access token in
 * preferences, saves user and info-bar data, and marks the user logged in. Any exception is
 * reported, not rethrown.
 */
package gg.veldafen.streamer

import android.util.Log

import androidx.fragment.app.FragmentActivity

import reporting.ErrorReporter

import gg.veldafen.streamer.network.enitity.UserInfo
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.ui.elveRel.gameSelect.SocialInfo
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerFBAuthParam

import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry

internal class FacebookAuthTask(private val model: StreamerSharedViewModel, private val param: StreamerFBAuthParam, private val activity: FragmentActivity) {
	suspend fun run() {
		try {
			val response = ResponseHandler(model.apiClient.apiService.facebookAuth(param)).handleResponse(activity)
			model.facebookMeData.postValue(response)
			// A null response skips every step below, even though null was still posted to
			// facebookMeData above.
			response?.let { data ->
				StreamerSharedViewModel.trackLogin(model, data)
				data.data.run {
					val at = accessToken
					// The token itself is kept out of the log
					Log.d("RoomPrefsUtil", "saveAccessToken")
					// A missing Prefs instance throws here and lands in the catch below, so the
					// token, user info and logged-in flag are not saved.
					val preferences = Prefs.getPreferences()
						?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
					val editor = preferences.edit()
					editor.putString("access_token", at)
					editor.apply()
					StreamerSharedViewModel.saveUserInfo(UserInfo.fromMeData(this))
				}
				model.storeInfoBarDataToDB(SocialInfo.fromMeData(data.data))
				StreamerSharedViewModel.handleMeDataResponse(model, data)
				// The logged-in flag is posted last, after the token, the user info and the
				// me-data handling are done.
				model.loggedInLiveData.postValue(true)
			}
		} catch (e: Exception) {
			(ServiceRegistry.getService(ErrorReporter::class.java))?.report("API : api/v1/oauth/callback/facebook", e)
		}
	}
}
