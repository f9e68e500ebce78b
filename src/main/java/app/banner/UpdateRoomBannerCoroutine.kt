/*
 * Sends a room banner update and routes its outcome into roomBannerResult through the live-event
 * response handler, whose lambda makes the API call.
 */
package app.banner

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.dravaro.network.data.editroom.UpdateRoomBannerRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

suspend fun TurnipBannerViewModel.UpdateRoomBannerCoroutine(
    context: Context,
    roomId: String,
    request: UpdateRoomBannerRequest,
) {
    try {
        StatefulResponseHandlerWithLiveEvent(roomBannerResult) {
            repository.apiService.updateRoomBanner(roomId, request)
        }.handleResponse(context, false, null)
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.reportError("API : /api/v1/rooms/{roomId}", e)
    }
}
