/*
 * Removes one user from a room by running the remove-member API call through a
 * StatefulResponseHandler bound to the view model's actionState. removeMember returns nothing, so
 * any result is left to the handler and that state.
 */
package app.room.details

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

/**
 * Handles the logic for executing the API call to remove a member from the room.
 */
class MemberRemover(private val viewModel: RoomViewModel, private val context: Context, private val roomId: String, private val userId: String) {

    suspend fun removeMember(){
        try {
            val actionHandler = StatefulResponseHandler(viewModel.actionState) {
                viewModel.roomRepository.apiService.removeRoomMember(roomId, userId)
            }
            actionHandler.handleResponse(context)

        } catch (e: Exception) {
            // Any exception is passed to the registered ErrorReporter, tagged with the endpoint
            // template. If no reporter is registered, the ?. call skips reporting and the
            // exception is dropped.
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/rooms/{roomId}/members/{userId}", e)
        }
    }
}
