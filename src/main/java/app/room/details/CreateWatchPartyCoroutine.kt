/*
 * Sends a create-watch-party request for the room through a StatefulResponseHandler bound to
 * updateState, so the result reaches the view model's state. Any exception thrown here is reported
 * with the real roomId in the path rather than rethrown.
 */
package app.room.details

import android.app.Application
import reporting.ErrorReporter
import app.registry.ServiceRegistry
import com.dravaro.network.data.watchparty.CreateWatchPartyRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * Creates a watch party for the room and passes the response to the update state
 */
suspend fun RoomViewModel.createWatchParty(roomId: String, title: String, description: String) {
    try {
        // The request is wrapped in a lambda handed to the handler, and handleResponse runs with
        // that handler as receiver.
        with(StatefulResponseHandler(updateState, {
            roomRepository
                .apiService
                .createWatchParty(roomId, CreateWatchPartyRequest(title, description))
        })) { handleResponse(getApplication<Application>()) }
    } catch (exception: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : api/v1/rooms/${roomId}/watchParty", exception)
    }
}
