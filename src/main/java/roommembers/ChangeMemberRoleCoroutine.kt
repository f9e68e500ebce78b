/*
 * Sends a role change for one room member, and StatefulResponseHandler publishes the result into
 * the view model's responseResult.
 */
package roommembers

import android.content.Context
import reporting.ErrorReporter
import app.registry.ServiceRegistry
import com.dravaro.network.data.audioLobby.ChangeUserAudioLobbyRoleRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun RoomAudioLobbyViewModel.changeMemberRole(
    context: Context,
    roomId: String,
    memberId: String,
    body: ChangeUserAudioLobbyRoleRequest
) {
    try {
        StatefulResponseHandler(responseResult) {
            repository.apiService.changeAudioLobbyRole(
                roomId = roomId,
                memberId = memberId,
                changeUserAudioLobbyRequest = body
            )
        }.handleResponse(context)
    } catch (e: Exception) {
        // Any exception is reported under the endpoint path instead of propagating; if no
        // ErrorReporter is registered, the safe call drops it silently.
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.report("API : /api/v1/rooms/{roomId}/members/{memberId}/publisher", e)
    }
}
