package app.club.nav

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * Action to remove a member from a club
 * Calls the API to remove the specified user from the club
 */
class RemoveClubMemberAction(private val viewModel: ClubDetailsViewModel, private val context: Context, private val clubId: String, private val userId: String) {
    /**
     * Executes the remove member action
     */
    suspend operator fun invoke() {
        // The outcome is posted to leaveResultLiveData, so observers of leaving a club also
        // receive member removals.
        try {
            val leaveResultHandler = StatefulResponseHandler(viewModel.leaveResultLiveData) {
                viewModel.repository.apiService.removeClubMember(clubId, userId)
            }
            leaveResultHandler.handleResponse(context)
        } catch (e: Exception) {
            // With no ErrorReporter registered, the failure is dropped silently and nothing
            // reaches the LiveData.
            val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)
            errorReporter?.report("API :/api/v1/clubs/{clubId}/members/{userId}", e)
        }
    }
}
