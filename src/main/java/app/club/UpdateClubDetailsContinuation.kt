/*
 * Sends an edited club name, slogan, visibility and description to the API. The result and its
 * state are published through clubDetails by a StatefulResponseHandler.
 */
package app.club

import android.content.Context
import com.dravaro.network.data.clubsettings.ClubDescription
import com.dravaro.network.data.clubsettings.UpdateClubInfoRequest
import com.dravaro.network.data.clubsettings.UpdateClubRequestBody
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter
import app.registry.ServiceRegistry

suspend fun ClubSettingsViewModel.updateClubDetailsContinuation(context: Context, clubId: String, clubName: String, clubSlogan: String?, isPublic: Boolean?, clubDescription: ClubDescription) {
    try {
        // The API call is passed as a lambda rather than made here, so it runs only when the
        // handler invokes it.
        val clubUpdateHandler = StatefulResponseHandler(taskStatefulResult = clubDetails) {
            updateClubDetailsDataContinuation(clubId, clubName, clubSlogan, isPublic, clubDescription)
        }
        clubUpdateHandler.handleResponse(context)
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportException("API : /api/v1/clubs/{clubId}", e)
    }
}

/**
 * Builds the request body with a fixed "Club" first field, and passes slogan and visibility
 * through unchanged even when they are null.
 */
private suspend fun ClubSettingsViewModel.updateClubDetailsDataContinuation(clubId: String, clubName: String, clubSlogan: String?, isPublic: Boolean?, clubDescription: ClubDescription) =
    repository.apiService.updateClubInfo(clubId = clubId,
        updateClubInfoRequest = UpdateClubInfoRequest(UpdateClubRequestBody("Club",
            clubName,
            clubSlogan,
            isPublic,
            details = clubDescription,
        )
    )
)
