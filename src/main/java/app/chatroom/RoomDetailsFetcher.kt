/*
 * Requests a room's details from the API, and StatefulResponseHandler delivers the outcome into
 * the service's roomDetailsLiveData.
 */
package app.chatroom

import android.content.Context
import com.dravaro.service.RoomService
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import app.registry.ServiceRegistry
import reporting.ErrorReporter

class RoomDetailsFetcher(
    private val service: RoomService,
    private val context: Context,
    private val roomId: String
) {
    suspend operator fun invoke() {
        try {
            val responseHandler =
                StatefulResponseHandler(service.roomDetailsLiveData) {
                    service.repository.apiService.getRoomDetails(
                        roomId
                    )
                }
            responseHandler.handleResponse(context)
        } catch (e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)
                ?.reportError("API : api/v1/rooms/{roomId}", e)
        }
    }
}
