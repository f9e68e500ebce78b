/*
 * Ends a room's registration by pairing registrationResult with a lambda that calls
 * endRoomRegistration. It then awaits handleResponse with the context.
 */
package app.ui.fragments

import android.content.Context
import com.dravaro.network.data.registration.EndRegistrationRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun endRoomRegistrationCoroutine(
    viewModel: RoomInfoViewModel,
    context: Context,
    request: EndRegistrationRequest,
    roomId:String
) {
    val handler = StatefulResponseHandler(
        viewModel.registrationResult,
        { viewModel.repository.apiService.endRoomRegistration(roomId, request) }
    )
    handler.handleResponse(context)
}
