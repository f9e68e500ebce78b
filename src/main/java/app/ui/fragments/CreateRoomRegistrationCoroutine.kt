/*
 * Creates a registration for a room by pairing the view model's roomDetails LiveData with a lambda
 * that calls createRoomRegistration, then awaiting handleResponse with the context.
 */
package app.ui.fragments

import android.content.Context
import com.dravaro.network.data.registration.CreateRoomRegistrationRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun createRoomRegistrationCoroutine(
    viewModel: RoomRegistrationDetailsViewModel,
    context: Context,
    roomId:String,
    request: CreateRoomRegistrationRequest
) {
    val handler = StatefulResponseHandler(
        viewModel.roomDetails,
        { viewModel.repository.apiService.createRoomRegistration(roomId, request) }
    )
    handler.handleResponse(context)
}
