/*
 * Removes one streaming account on the server and syncs the returned profile into the view model,
 * the stored user info and shared preferences. A null reply makes the !! throw, and the catch
 * reports it like any other failure, so nothing is updated in that case.
 */
package gg.veldafen.streamer

import androidx.fragment.app.FragmentActivity
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import gg.veldafen.streamer.network.enitity.UserInfo
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import reporting.ErrorReporter
import app.registry.ServiceRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeStreamingAccountTask(
    model: StreamerSharedViewModel,
    streamAccountId: String,
    lifecycleOwner: FragmentActivity
) {
    try {
        val response =
            model.apiClient.apiService.removeStreamingAccount(streamAccountId)

        val stringResponse =
            ResponseHandler(response).handleResponse(lifecycleOwner)

        val accounts = stringResponse!!.data.streamingAccounts
        // setStreamingAccounts is switched to the main thread, whereas meDataUpdates uses
        // postValue, which may be called from any thread.
        withContext(Dispatchers.Main) { accounts?.let { model.setStreamingAccounts(it) } }
        model.meDataUpdates.postValue(stringResponse)

        StreamerSharedViewModel.saveUserInfo(UserInfo.fromMeData(stringResponse.data))

        // Persist the streaming accounts as JSON
        val streamingAccounts = Gson().toJson(stringResponse.data.streamingAccounts)
        val prefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val editor = prefs.edit()
        editor.putString("streaming_accounts", streamingAccounts)
        editor.apply()

    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.reportError("API :/api/v1/streaming_accounts/{removeStreamingAccount}", e)
    }
}
