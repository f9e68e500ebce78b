/*
 * Sends a room banner update for the given room id through updateRoomBanner. It runs in
 * viewModelScope on its default main dispatcher, and exceptions go to the registered
 * ErrorReporter, if there is one.
 */
package app.banner

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.registry.ServiceRegistry
import com.dravaro.network.data.editroom.UpdateRoomBannerRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import kotlinx.coroutines.launch
import reporting.ErrorReporter

fun TurnipBannerViewModel.removeRoomBanner(context: Context, roomId: String, updateBannerRequest: UpdateRoomBannerRequest) {
    viewModelScope.launch {
        try {
            // The response is posted to bannerStatusResult, as the club removal does.
            StatefulResponseHandler(bannerStatusResult) { repository.apiService.updateRoomBanner(roomId, updateBannerRequest) }.handleResponse(
                context
            )
        } catch (e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/rooms/{roomId}", e)
        }
    }
}
