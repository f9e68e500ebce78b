package app.room.details

import android.app.Application
import reporting.ErrorReporter
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * Deletes the watch party of the room and passes the response to the update state
 */
suspend fun RoomViewModel.deleteWatchParty(watchPartyId: String) {
    try {
        // The result is written to updateState and handled with the application context.
        with(StatefulResponseHandler(updateState, {
            roomRepository
                .apiService
                .deleteWatchParty(watchPartyId)
        })) { handleResponse(getApplication<Application>()) }
    } catch (exception: Exception) {
        // Failures are reported, never rethrown; with no ErrorReporter registered, they are
        // silently ignored.
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : api/v1/rooms/${watchPartyId}/watchParty", exception)
    }
}
