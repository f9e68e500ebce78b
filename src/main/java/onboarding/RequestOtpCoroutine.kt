/*
 * Requests an OTP by wrapping the request-OTP API call in a live-event response handler tied to
 * the view model's generate-OTP result, then handling it with the given context.
 */
package onboarding

import android.content.Context
import gg.veldafen.android.network.data.onboarding.OtpRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

class RequestOtpCoroutine(
    private val viewModel: OnboardingViewModel,
    private val context: Context,
    private val request: OtpRequest,
) {
    suspend fun execute() {
        val stateHandler = StatefulResponseHandlerWithLiveEvent(
            viewModel.generateOtpResult
        ) {
            viewModel.apiRepository.apiService.requestOtp(request)
        }
        stateHandler.handleResponse(context, false, null)
    }
}
