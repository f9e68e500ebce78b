/*
 * Collects the profile id of every user in updatedUser's allSelectedUsers, skipping null ids, and
 * sends them in one follow request launched in the view model's scope, with
 * StatefulResponseHandler writing the outcome into followStatus.
 */
package app.onboarding

import android.content.Context
import gg.veldafen.android.network.data.onboarding.AllSelectedProfilesFollowRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import kotlinx.coroutines.launch

fun FollowRecommendationViewModel.followSelectedUsersFromRecommendation(
    context: Context
) {
    scope.launch {
        val followRequests: MutableList<String> = mutableListOf()
        val updatedData = updatedUser.value
        // If updatedUser holds null, the list stays empty and the request is still sent.
        updatedData?.allSelectedUsers?.forEach { user ->
            user.profileId?.let { followRequests.add(it) }
        }

        val request =
            AllSelectedProfilesFollowRequest(
                true,
                followRequests,
                true
            )

        StatefulResponseHandler(followStatus) {
            repository.apiService.followAllSelectedProfiles(request)
        }.handleResponse(context)
    }
}
