package app.inappnotifications

import gg.veldafen.streamer.network.remote.StatefulResponseHandler
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import kotlin.coroutines.cancellation.CancellationException

/**
 * Failures other than cancellation are reported rather than rethrown, so the calling coroutine carries on. The `true`
 * argument is passed through unchanged.
 */
suspend fun fetchAllNotifications(viewModel: InAppNotificationsViewModel) {
    try {
        StatefulResponseHandler(
            taskStatefulResult = viewModel.notificationsLiveData,
            task = {
                viewModel.repository.apiService.getInAppNotifications(true)
            }
        ).handleResponse(viewModel.context)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Exception) {
        // With no ErrorReporter registered, the failure is dropped silently.
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : fetchAllNotifications", ex)
    }
}
