/*
 * Calls the logout endpoint through the view model's API service and delivers the response to
 * responseResult.
 */
package onboarding

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun logoutUser(fragment: OnboardingViewModel, context: Context) {
    StatefulResponseHandler(fragment.responseResult) {
        fragment.apiRepository.apiService.logout()
    }.handleResponse(context)
}
