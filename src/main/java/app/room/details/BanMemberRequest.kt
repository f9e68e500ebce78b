/*
 * Bans one user from a room by wrapping banRoomMember in a StatefulResponseHandler tied to the
 * view model's responseState and handled with the context. As an operator invoke, an instance is
 * called like a suspend function; any Exception goes to the registered ErrorReporter, or is
 * dropped if none exists.
 */
package app.room.details

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class BanMemberRequest(
    private val viewModel: RoomViewModel,
    private val context: Context,
    private val roomId: String,
    private val userId: String,
) {

    suspend operator fun invoke() {
        try {
            val stateHandler = StatefulResponseHandler(viewModel.responseState) {
                viewModel.roomRepository.apiService.banRoomMember(
                    roomId, userId
                )
            }
            stateHandler.handleResponse(context)
        } catch (ex: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.reportError(
                "API : /api/v1/rooms/{roomId}/members/{userId}",
                ex
            )
        }
    }
}
