/*
 * Suspending load of the user's clubs, in which StatefulResponseHandler is given myClubsState and
 * the getMyClubs request. Any Exception is reported to the registered ErrorReporter and not
 * rethrown, so fetch always returns normally.
 */
package app.rooms.adapter

import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import reporting.ErrorReporter

internal class MyClubsFetcher(val viewModel1: RoomsViewModel) {
    suspend fun fetch() {
        try {
            // The API call runs inside the handler's request lambda
            StatefulResponseHandler(viewModel1.myClubsState, { viewModel1.repository.apiService.getMyClubs() }).handleResponse(viewModel1.context)
        } catch (e: Exception) {
            ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : getMyClubs", e)
        }
    }
}
