/*
 * Loads a room's details into roomDetailsState, using the given activity as the context for
 * response handling.
 */
package app.room.details

import android.app.Activity
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter
import app.registry.ServiceRegistry

suspend fun RoomViewModel.fetchRoomDetailsCoroutine(
    activity: Activity,
    roomId: String?
) {
    try {
        StatefulResponseHandler(roomDetailsState) {
            // The nullable room id is passed to the API call unchanged, with no check here.
            roomRepository.apiService.getRoomDetails(roomId)
        }.handleResponse(activity)
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportError("API : api/v1/rooms/{roomId}", e)
    }
}
