package app.room.details

import android.app.Activity
import reporting.ErrorReporter
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * This extension function makes call to api service coroutine to delete the room from the list
 * and calls the viewModel to update the state based on the response
 */
suspend fun RoomViewModel.deleteRoom(activity: Activity, roomId: String) {
    try {
        // Unlike the watch party calls, the result goes to joinState and is handled with the given
        // activity.
        with(StatefulResponseHandler(joinState, {
            roomRepository
                .apiService
                .deleteRoom(roomId)
        })) { handleResponse(activity) }
    } catch (exception: Exception) {
        // Failures are reported, never rethrown, so callers get no error signal.
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/rooms/{roomId}/members", exception)
    }
}
