/*
 * Joins a club through its invite. When the handled response yields data, it posts that data as
 * Success to clubDetailsState; a null result posts nothing.
 */
package app.rooms.adapter

import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.network.remote.Success

suspend fun JoinInvitedClubJob(viewModel: RoomsViewModel, clubId: String) {
    val response =
        viewModel.repository.apiService.joinClubByInvite(clubId)
    val dataResponse = ResponseHandler(response)
    val data = dataResponse.handleResponse(viewModel.context)

    if (data != null) {
        viewModel.clubDetailsState.postValue(Success(data, false))
    }
}
