/*
 * Fetches the current user's profile on the background scope, reading a stored country code first
 * and giving meResult plus the request block to StatefulResponseHandlerWithLiveEvent.
 */
package app.home

import com.pixplicity.easyprefs.library.Prefs

import android.content.Context

import app.util2.CoroutineErrorHandling

import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

import kotlinx.coroutines.launch

fun HomeViewModel.getMeData(context: Context, token:String) {
    grVViewModelScope.launch(CoroutineErrorHandling.loggingContext) {
        StatefulResponseHandlerWithLiveEvent(meResult) {
            val sharedPreferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // Falls back to "IN" both when the key is missing and when null is stored.
            val countryCode = sharedPreferences.getString("user_country_name_code", "IN") ?: "IN"
            authRepository.fetchMe(token, countryCode, grVViewModelScope)
        }
            .handleResponse(context, false, null )
    }
}
