/*
 * Enables donations for a room by posting to its donations endpoint and passing the response into
 * enableDonationResult, where observers such as the donations page pick it up; any exception goes
 * to the registered ErrorReporter, if present, instead of propagating.
 */
package app.donation3

import android.content.Context
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

suspend fun enableDonationsCoroutine(viewModel: DonationViewModel, context: Context, roomId: String) {
    try {
        StatefulResponseHandler(viewModel.enableDonationResult) {
            viewModel.repository.apiService.postRoomDonation(roomId)
        }.handleResponse(context)
    } catch (exception: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.report("API : api/v1/rooms/{id}/donations", exception)
    }
}
