/*
 * Asks for the onboarding version through the view model's ApiClient. It builds a
 * StatefulResponseHandler from the view model's responseData and a lambda making the call, then
 * runs that handler with the activity.
 */
package splashscreen

import android.app.Activity
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class OnboardingVersionFetcher(
    private val viewModel: SplashScreenViewModel,
    private val activity: Activity
) {

    suspend fun getOnboardingVersionForUser() {
        val responseHandler = StatefulResponseHandler(viewModel.responseData) {
            viewModel.apiService.apiService.getOnboardingVersion()
        }
        responseHandler.handleResponse(activity)
    }
}
