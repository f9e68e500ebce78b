/*
 * Sends a room registration order through the view model's repository while
 * StatefulResponseHandler updates registrationState.
 */
package app.room.details

import android.content.Context
import app.registry.ServiceRegistry
import com.dravaro.network.data.registration.DoRoomRegistrationRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

suspend fun RoomViewModel.doRoomRegistrationCoroutine(context: Context, request: DoRoomRegistrationRequest) {
    try {
        StatefulResponseHandler(registrationState) {
            roomRepository.apiService.createRoomRegistrationOrder(
                request
            )
        }.handleResponse(context)
    } catch (e: Exception) {
        // Any thrown exception stops here and is reported, if an ErrorReporter is registered.
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : api/v1/order/", e)
    }
}
