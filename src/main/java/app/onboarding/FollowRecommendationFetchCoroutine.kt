/*
 * Fetches recommended profiles through the view model's API client, handing the call and the
 * recommendations LiveData to StatefulResponseHandler.
 */
package app.onboarding

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class FollowRecommendationFetchCoroutine(
    private val viewModel: FollowRecommendationViewModel,
    private val context: Context)
{
    suspend operator fun invoke() {
        StatefulResponseHandler(viewModel.recommendations) {
            viewModel.repository.apiService.getRecommendedProfiles()
        }.handleResponse(context)
    }
}
