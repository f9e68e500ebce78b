/*
 * Loads the user's me-data with the given token and the stored country code, then passes a
 * non-null response to the shared me-data handler.
 */
package gg.veldafen.streamer

import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.network.remote.RetrofitInternetCheckInterceptor

import reporting.ErrorReporter

import app.registry.ServiceRegistry

import com.pixplicity.easyprefs.library.Prefs
internal class GetMeDataTask(private val viewModel: StreamerSharedViewModel, private val token: String) {
	suspend fun run() {
		// Only NetworkException is caught and reported; any other exception, including the Prefs
		// failure, propagates to the caller.
		try {
			val preferences = Prefs.getPreferences()
				?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
			// The country code falls back to IN when preferences hold no value.
			val response = ResponseHandler(viewModel.apiClient.apiService.getUserMe(token, preferences.getString("user_country_name_code", "IN") ?: "IN"))
				.handleResponse(viewModel.application)
			response?.let { StreamerSharedViewModel.handleMeDataResponse(viewModel, it) }
		} catch (e: RetrofitInternetCheckInterceptor.NetworkException) {
			(ServiceRegistry.getService(ErrorReporter::class.java))?.report("API : api/v1/users/me", e)
		}
	}
}
