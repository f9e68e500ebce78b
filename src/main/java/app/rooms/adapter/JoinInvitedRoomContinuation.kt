/*
 * Joins a room by invite and posts the parsed response as Success to joinRoomState. A null result
 * from ResponseHandler posts nothing.
 */
package app.rooms.adapter

import com.dravaro.network.data.roomInvite.JoinRoomResponse
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.network.remote.Success

suspend fun RoomsViewModel.joinInvitedRoom(roomId: String) {
    val response = repository.apiService.joinRoomByInvite(roomId)
    val apiResponse: JoinRoomResponse? = ResponseHandler(response).handleResponse(context)
    if (apiResponse != null) {
        joinRoomState.postValue(Success(apiResponse, false))
    }
}
