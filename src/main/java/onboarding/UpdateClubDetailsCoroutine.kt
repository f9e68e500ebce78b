/*
 * Updates a club's info from onboarding state and feeds the outcome into the view model's
 * club-details result.
 */
package onboarding

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.dravaro.network.data.clubsettings.UpdateClubInfoRequest
import com.dravaro.network.data.clubsettings.UpdateClubRequestBody
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class UpdateClubDetailsCoroutine(
    private val viewModel: OnboardingViewModel,
    private val context: Context,
    private val clubId: String,
) {
    suspend fun execute() {
        try {
            val stateHandler = StatefulResponseHandler(viewModel.clubDetailsResult) {
                // The body is built inside the lambda, so the birth-date limit, graduation status
                // and institute are read when the handler runs the call.
                val requestBody = UpdateClubRequestBody(
                    "Club",
                    null,
                    null,
                    null,
                    viewModel.minimumBirthDateMillis,
                    viewModel.graduationStatus.value,
                    viewModel.selectedInstitute
                )
                val request = UpdateClubInfoRequest(requestBody)
                viewModel.apiRepository.apiService.updateClubInfo(clubId, request)
            }
            stateHandler.handleResponse(context)
        } catch (exception: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)
                ?.report("API : /api/v1/clubs/{clubId}", exception)
        }
    }
}
