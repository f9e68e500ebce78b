/*
 * Sends a room details update by giving StatefulResponseHandler the view model's updateResult
 * LiveData and a block that makes the request through UpdateRoomDetailsDataCoroutine.
 */
package app.clicks2

import android.content.Context
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class UpdateRoomDetailsCoroutine(
    private val viewModel: RoomSettingsViewModel,
    private val context: Context,
    private val roomId: String,
    private val name: String,
    private val description: String,
    private val isPrivate: Boolean
){
    suspend fun invokeSuspend() {
        try {

            StatefulResponseHandler(viewModel.updateResult) {
                // When started from saveRoom, description holds the thumbnailUrl passed there, or
                // an empty string when that was null.
                UpdateRoomDetailsDataCoroutine(viewModel,roomId,name,description,isPrivate).invokeSuspend()
            }.handleResponse(context)
        } catch (e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.report(
                "API : /api/v1/rooms/{roomId}",
                e
            )
        }
    }
}
