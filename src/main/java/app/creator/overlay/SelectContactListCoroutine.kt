/*
 * Fetches contact profiles through the view model's API service and lets
 * StatefulResponseHandlerWithLiveEvent publish the outcome into contactListLiveData. invoke
 * suspends, so it must run in a coroutine.
 */
package app.creator.overlay

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

class SelectContactListCoroutine(
    private val viewModel: AddPickFriendViewModel,
    private val context: Context
) {

    suspend operator fun invoke() {
        StatefulResponseHandlerWithLiveEvent(viewModel.contactListLiveData) {
            viewModel.apiRepository.apiService.getContactProfiles()
        }.handleResponse(context, false, null)
    }
}
