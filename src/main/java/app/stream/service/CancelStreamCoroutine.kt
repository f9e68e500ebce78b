/*
 * Cancels the stream named by the start intent's "stream_id" extra through the API and lets
 * ResponseHandler process the reply. The service is stopped on every path: no id, after the reply,
 * or after a failure is reported.
 */
package app.stream.service

import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.service.StreamService
import reporting.ErrorReporter

suspend fun cancelStream(service: StreamService, isRestart: Boolean) {
    try {
        val streamId = service.startIntent?.getStringExtra("stream_id")
        // Without a stream id, no API call is made.
        if (streamId == null) {
            service.stopStreamService()
        } else {
            val response = service.repository.apiService.cancelStream(streamId)
            ResponseHandler(response).handleResponse(service)
            service.stopStreamService()
        }
    } catch (e: Exception) {
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API : api/v1/streams/{streamId}/cancel", e)
        service.stopStreamService()
    }
}
