/*
 * Same flow as the room fetch, but calls the club activity-log endpoint. It posts 20-entry pages
 * into the shared result LiveData and reports exceptions instead of rethrowing them.
 */
package app.auditlog

import reporting.ErrorReporter
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.StatefulResponseHandler

suspend fun fetchAuditLogsClub(viewModel: AuditLogsViewModel, id: String, page: Int) {
    try {
        val statefulResponHandler = StatefulResponseHandler(viewModel.result) {
            viewModel.repository.apiService.getClubActivityLog(
                id,
                page,
                20
            )
        }
        statefulResponHandler.handleResponse(viewModel.appContext)
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)?.reportException("API : getAuditLogs ", e)
    }
}
