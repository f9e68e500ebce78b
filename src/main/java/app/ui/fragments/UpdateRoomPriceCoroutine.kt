/*
 * Sends a price update for itemId using request, and makes the view model's roomDetails LiveData
 * the handler's target, so the outcome lands in the room details state.
 */
package app.ui.fragments

import android.content.Context
import com.dravaro.network.data.registration.UpdateItemPriceRequest
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

class UpdateRoomPriceCoroutine(
    private val viewModel: RoomRegistrationDetailsViewModel,
    private val context: Context,
    private val itemId: String,
    private val request: UpdateItemPriceRequest
) {

    suspend fun updateRoomPrice() {
        StatefulResponseHandler(viewModel.roomDetails) {
            viewModel.repository.apiService.updateItemPrice(itemId, request)
        }.handleResponse(context)
    }
}
