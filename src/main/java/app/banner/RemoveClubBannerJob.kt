/*
 * Sends a club banner update, built by the caller, through updateClubBanner.
 * StatefulResponseHandler posts the response to bannerStatusResult.
 */
package app.banner

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.registry.ServiceRegistry
import com.dravaro.network.data.clubsettings.UpdateClubBannerRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import kotlinx.coroutines.launch
import reporting.ErrorReporter

fun TurnipBannerViewModel.removeClubBanner(context: Context, clubId: String, updateBannerRequest: UpdateClubBannerRequest) {
    // No dispatcher is given, so the block starts on viewModelScope's default main dispatcher
    // rather than on IO as the upload URL jobs do.
    viewModelScope.launch {
        try {
            StatefulResponseHandler(bannerStatusResult) { repository.apiService.updateClubBanner(clubId, updateBannerRequest) }.handleResponse(
                context
            )
        } catch (e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/rooms/{roomId}", e)
        }
    }
}
