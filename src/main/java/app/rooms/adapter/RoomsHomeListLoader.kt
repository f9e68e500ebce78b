/*
 * Loads the rooms home data through a stateful handler that publishes into roomsHomeState and
 * handles the response with the given activity. Any Exception thrown while fetching or handling is
 * reported under the endpoint label and does not propagate.
 */
package app.rooms.adapter

import androidx.fragment.app.FragmentActivity
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import gg.veldafen.streamer.network.remote.StatefulResponseHandlerWithLiveEvent

suspend fun RoomsHomeListLoader(
    viewModel: RoomsViewModel,
    activity: FragmentActivity
) {
    try {
        val statefulResponse = StatefulResponseHandlerWithLiveEvent(viewModel.roomsHomeState) {
            viewModel.repository.apiService.getRoomsHome()
        }
        statefulResponse.handleResponse(
            activity
        )
    } catch (ex: Exception) {
        // If no ErrorReporter is registered, getService returns null and the exception is dropped.
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.report("API : api/v1/rooms/home", ex)
    }
}
