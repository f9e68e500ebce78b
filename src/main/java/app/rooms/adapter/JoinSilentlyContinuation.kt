/*
 * Joins a room by invite without exposing the response. A non-null result only posts true to
 * loadingState, and a null one posts nothing.
 */
package app.rooms.adapter

import com.dravaro.network.data.roomInvite.JoinRoomResponse
import gg.veldafen.streamer.network.remote.ResponseHandler

suspend fun RoomsViewModel.joinInvitedRoomSilently(roomId: String) {
    val response = repository.apiService.joinRoomByInvite(roomId)
    val apiResponse: JoinRoomResponse? = ResponseHandler(response).handleResponse(context)
    if (apiResponse != null) {
        loadingState.postValue(true)
    }
}
