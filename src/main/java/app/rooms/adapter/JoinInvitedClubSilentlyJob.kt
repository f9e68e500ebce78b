/*
 * Joins a club through its invite without publishing club details. Non-null handled data only
 * posts true to loadingState, and null posts nothing.
 */
package app.rooms.adapter

import gg.veldafen.streamer.network.remote.ResponseHandler

suspend fun JoinInvitedClubSilentlyJob(viewModel: RoomsViewModel, clubId: String) {
    val response = viewModel.repository.apiService.joinClubByInvite(clubId)
    val dataResponse = ResponseHandler(response)

    val data = dataResponse.handleResponse(viewModel.context)

    if (data != null) {
        viewModel.loadingState.postValue(true)
    }
}
