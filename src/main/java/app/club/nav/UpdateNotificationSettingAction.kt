/*
 * Sends the chosen notification type for one club to the API through a StatefulResponseHandler
 * bound to the view model's unfollowResultLiveData. Any exception is caught and handed to the
 * registered ErrorReporter.
 */
package app.club.nav

import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.dravaro.network.data.clubsettings.ClubNotificationsRequest
import com.dravaro.network.data.clubsettings.NotificationType
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * Action to update notification settings for a club
 */
class UpdateNotificationSettingAction(private val viewModel: ClubDetailsViewModel, private val clubId: String, private val notificationType: NotificationType) {
    suspend operator fun invoke() {
        try {
            val unfollowResultHandler = StatefulResponseHandler(viewModel.unfollowResultLiveData) {
                // The request carries the type's name string, not the type object itself.
                val newSubRequest = ClubNotificationsRequest(notificationType.name)
                viewModel.repository.apiService.subscribeToClub(clubId, newSubRequest)
            }
            unfollowResultHandler.handleResponse(viewModel.getApplication())
        } catch (e: Exception) {
            val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)
            // Nothing is reported when no ErrorReporter is registered.
            errorReporter?.report("API : updateClubSubscription", e)
        }
    }
}
