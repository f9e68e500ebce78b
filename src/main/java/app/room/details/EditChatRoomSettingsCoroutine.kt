/*
 * Sends a chat settings edit keyed by club id, handling the response into roomDetailsLiveState
 * with the view model's application as context.
 */
package app.room.details

import android.app.Application
import com.dravaro.network.data.editroom.EditChatSettingsRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter
import app.registry.ServiceRegistry

suspend fun RoomViewModel.editChatRoomSettingsCoroutine(
    clubId: String,
    request: EditChatSettingsRequest
) {
    try {
        StatefulResponseHandler(roomDetailsLiveState) {
            roomRepository.apiService.editChatRoomSettings(clubId, request)
        }.handleResponse(getApplication<Application>())
    } catch (e: Exception) {
        // Failures are reported, if a reporter exists, and not rethrown.
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportError("API : api/v1/clubs/{clubId}", e)
    }
}
