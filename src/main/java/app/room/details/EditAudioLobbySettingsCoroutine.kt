/*
 * Sends an audio lobby settings edit for a room, wrapping the API call in a
 * StatefulResponseHandler bound to roomDetailsRefreshState.
 */
package app.room.details

import android.content.Context
import com.dravaro.network.data.editroom.EditAudioLobbySettingsRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter
import app.registry.ServiceRegistry

suspend fun RoomViewModel.editAudioLobbySettingsCoroutine(
    context: Context,
    roomId: String,
    request: EditAudioLobbySettingsRequest
) {
    try {
        StatefulResponseHandler(roomDetailsRefreshState) {
            roomRepository.apiService.editAudioLobbySettings(roomId, request)
        }.handleResponse(context)
    } catch (e: Exception) {
        // Exceptions are swallowed here and reported only if an ErrorReporter is registered.
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportError("API : /api/v1/rooms/{roomId}", e)
    }
}
