/*
 * Loads a room's statistics by running getRoomStats through a StatefulResponseHandler tied to the
 * view model's statsState.
 */
package app.room.details

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class RoomStatsLoader(private val viewModel : RoomViewModel, private val context: Context, private val roomId: String){
   suspend fun load(){
       try {
           val statsHandler = StatefulResponseHandler(viewModel.statsState){ viewModel.roomRepository.apiService.getRoomStats(roomId)  }
           statsHandler.handleResponse(context)
       }catch (e:Exception){
           // The reported endpoint has the actual room id filled in, for example
           // /api/v1/rooms/42/stats, unlike the templates in the other loaders. Nothing is
           // reported when no ErrorReporter is registered.
           ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : /api/v1/rooms/$roomId/stats", e)
       }
    }
}
