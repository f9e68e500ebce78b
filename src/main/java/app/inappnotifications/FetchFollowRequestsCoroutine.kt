/*
 * Fetches follow requests for requestSource by handing the API call and followRequestsLiveData to
 * StatefulResponseHandler; any exception is passed to the registered ErrorReporter, if one exists,
 * instead of being rethrown.
 */
package app.inappnotifications

import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import app.registry.ServiceRegistry
import reporting.ErrorReporter

suspend fun fetchAllFollowRequest(viewModel: InAppNotificationsViewModel, requestSource: String) {
    try {
        StatefulResponseHandler(
            taskStatefulResult = viewModel.followRequestsLiveData,
            task = { viewModel.repository.apiService.getFollowRequests(requestSource) }
        ).handleResponse(viewModel.context)
    } catch (ex: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : fetchAllFollowRequest", ex)
    }
}
