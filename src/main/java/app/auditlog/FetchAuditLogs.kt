/*
 * Fetches one page of a room's activity log, 20 entries per page, through StatefulResponseHandler,
 * which posts to the view model's result LiveData. Exceptions are reported rather than rethrown.
 */
package app.auditlog

import reporting.ErrorReporter
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun fetchAuditLogs(viewModel: AuditLogsViewModel, id: String, page: Int) {
    try {
        val statefulResponHandler = StatefulResponseHandler(viewModel.result) {
            viewModel.repository.apiService.getRoomActivityLog(
                id,
                page,
                20
            )
        }
        statefulResponHandler.handleResponse(viewModel.appContext)
    } catch (e: Exception) {
        // The safe call means that with no ErrorReporter registered, the exception is silently
        // dropped.
        ServiceRegistry.getService(ErrorReporter::class.java)
            ?.reportException("API : getAuditLogs", e)
    }
}
