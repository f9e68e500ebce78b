/*
 * Ends a room through the API, with the response handled into deleteState using the caller's
 * context.
 */
package app.room.details

import android.content.Context
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter
import app.registry.ServiceRegistry

suspend fun RoomViewModel.endRoomCoroutine(
    context: Context,
    roomId: String
) {
    try {
        StatefulResponseHandler(deleteState) {
            roomRepository.apiService.endRoom(roomId)
        }.handleResponse(context)
    } catch (e: Exception) {
        // Unlike the other room calls, the report tag includes the actual room id.
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportError("API : /api/v1/rooms/$roomId/end", e)
    }
}
