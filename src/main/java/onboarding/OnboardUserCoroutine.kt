/*
 * Sends the onboard-user request through a stateful response handler, which puts the outcome into
 * the view model's onboard-user result using the given activity.
 */
package onboarding

import android.app.Activity
import gg.veldafen.android.network.data.onboarding.OnboardUserRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class OnboardUserCoroutine(
    private val viewModel: OnboardingViewModel,
    private val activity: Activity,
    private val request: OnboardUserRequest,
) {
    suspend fun execute() {
        StatefulResponseHandler(viewModel.onboardUserResult) {
            viewModel.apiRepository.apiService.onboardUser(request)
        }.handleResponse(activity)
    }
}
