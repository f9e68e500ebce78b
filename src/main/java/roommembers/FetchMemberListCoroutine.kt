/*
 * Loads a room's members into the view model's roomMembers through StatefulResponseHandler; any
 * Exception is caught and reported under the members endpoint path.
 */
package roommembers

import android.content.Context
import reporting.ErrorReporter
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun RoomAudioLobbyViewModel.fetchMemberList(context: Context, roomId: String) {
    try {
        StatefulResponseHandler(roomMembers) {
            repository.apiService.getRoomMembers(
                roomId = roomId
            )
        }.handleResponse(context)
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.report("API : /api/v1/rooms/{roomId}/members", e)
    }
}
