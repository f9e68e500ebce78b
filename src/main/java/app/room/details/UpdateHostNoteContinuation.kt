/*
 * Sends the host's note for a room through the API service, with the call wrapped in a
 * StatefulResponseHandler that is bound to the view model's leaveState. Any exception is passed to
 * the ErrorReporter.
 */
package app.room.details

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import com.dravaro.network.data.editroom.HostNoteData
import com.dravaro.network.data.editroom.UpdateHostNote
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun updateNoteFromHost(
    viewModel: RoomViewModel,
    context: Context,
    roomId: String,
    note: String
) {
    try {
        // The lambda only makes the updateHostNote request; how its outcome reaches leaveState
        // depends on the handler.
        val leaveRoomHandler = viewModel.leaveState.let { roomLeaveState     ->
            StatefulResponseHandler(roomLeaveState) {
                viewModel.roomRepository.apiService.updateHostNote(
                    roomId,
                    UpdateHostNote(HostNoteData(note))
                )
            }
        }

        leaveRoomHandler.handleResponse(context)
    } catch (e: Exception) {
        // If no ErrorReporter is registered, the exception is dropped without a trace.
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportError(
            "API : /api/v1/rooms/{roomId}",
            e

        )
    }
}
