/*
 * Fetches a room's registration responses by running getRegistrationResponses through a
 * StatefulResponseHandler tied to the view model's roomRegistrationState. load() returns nothing,
 * leaving the result to that state.
 */
package app.room.details

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class RegistrationDetailsLoader(private val viewModel: RoomViewModel, private val context: Context, private val roomId: String){
    suspend fun load(){
        try {
            val handler = StatefulResponseHandler(viewModel.roomRegistrationState) {viewModel.roomRepository.apiService.getRegistrationResponses(roomId) }
            handler.handleResponse(context)
        } catch (e: Exception) {
            // Exceptions go to the ErrorReporter, if one is registered, tagged with the endpoint
            // template.
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API :/api/v1/rooms/{roomId}/registration/responses", e)
        }
    }

}
