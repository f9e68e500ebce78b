/*
 * Runs an institute search for the given query through the view model's API service and delivers
 * the response to its institutionListResult holder through the stateful handler.
 */
package onboarding

import android.app.Activity
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

suspend fun getInstituteList(fragment: OnboardingViewModel, activity: Activity, searchQuery:  String) {
    StatefulResponseHandlerWithLiveEvent(fragment.institutionListResult) {
        fragment.apiRepository.apiService.searchInstitutes(searchQuery)
    }.handleResponse(activity, false, null)
}
