/*
 * Sends a club banner update and routes its outcome into clubBannerResult through the live-event
 * response handler, whose lambda makes the API call.
 */
package app.banner

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.dravaro.network.data.clubsettings.UpdateClubBannerRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

suspend fun TurnipBannerViewModel.UpdateClubBannerCoroutine(
    context: Context,
    clubId: String,
    request: UpdateClubBannerRequest,
) {
    try {
        StatefulResponseHandlerWithLiveEvent(clubBannerResult) {
            repository.apiService.updateClubBanner(clubId, request)
        }.handleResponse(context, false, null)
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.reportError("API : /api/v1/rooms/{roomId}", e)
    }
}
