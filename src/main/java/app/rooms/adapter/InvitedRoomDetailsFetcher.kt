/*
 * Suspending fetch of one room's invite by id. A non-null handled response is published to the
 * view model's roomInviteState as Success, and otherwise that state is left unchanged.
 */
package app.rooms.adapter

import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.network.remote.Success

internal class InvitedRoomDetailsFetcher(
    val viewModel1: RoomsViewModel,
    val roomId1: String
) {
    suspend fun fetch() {
        val response = viewModel1.repository.apiService.getRoomInvite(roomId1)
        val result = ResponseHandler(response).handleResponse(viewModel1.context)
        result?.let {
            viewModel1.roomInviteState.value = Success(result, false)
        }
    }
}
