/*
 * Deletes a club through the repository's API service, and StatefulResponseHandler delivers the
 * result to joinResultLiveData when handleResponse runs with the activity.
 */
package app.club.nav

import android.app.Activity
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

suspend fun deleteClubCoroutine(viewModel: ClubDetailsViewModel, activity: Activity, clubId: String) {
    try {
        val response = StatefulResponseHandler<Any>(viewModel.joinResultLiveData) {
            viewModel.repository.apiService.deleteClub(clubId)
        }
        response.handleResponse(activity)
    } catch (e: Exception) {
        val reporter = ServiceRegistry.getService(ErrorReporter::class.java)
        reporter?.reportException("API : api/v1/clubs/{clubId}", e)
    }
}
