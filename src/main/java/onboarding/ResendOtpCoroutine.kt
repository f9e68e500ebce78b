/*
 * Mirrors the OTP request flow but calls the resend endpoint and reports into the view model's
 * separate resend-OTP result, so the two outcomes never share state.
 */
package onboarding

import android.content.Context
import gg.veldafen.android.network.data.onboarding.OtpRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

class ResendOtpCoroutine(
    private val viewModel: OnboardingViewModel,
    private val context: Context,
    private val request: OtpRequest,
) {
    suspend fun execute() {
        val stateHandler = StatefulResponseHandlerWithLiveEvent(viewModel.resendOtpResult) {
            viewModel.apiRepository.apiService.resendOtp(request)
        }
        stateHandler.handleResponse(context, false, null)
    }
}
