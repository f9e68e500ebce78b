/*
 * Ends the stream named by the start intent's "stream_id" extra: logs an analytics property, calls
 * the end API, and passes the reply to ResponseHandler. The stream service is stopped on every
 * path, including a missing id or any exception, which is printed and reported first.
 */
package app.stream.service

import app.analytics3.Analytics
import app.analytics3.Property
import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.service.StreamService
import reporting.ErrorReporter

suspend fun endStream(service: StreamService, isRestart: Boolean) {
    try {
        val streamId = service.startIntent?.getStringExtra("stream_id")
        if (streamId == null) {
            service.stopStreamService()
        } else {
            // Analytics runs before the API call, so the attempt is logged even if the call then
            // throws.
            ServiceRegistry.getService(Analytics::class.java)?.trackProperty(
                service,
                "End Stream Api Called",
                Property("Stream Id: ", service.startIntent?.getStringExtra("stream_id") ?: "Not Present"),
            )
            val response = service.repository.apiService.endStream(streamId)
            ResponseHandler(response).handleResponse(service)
            service.stopStreamService()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ServiceRegistry.getService(ErrorReporter::class.java)?.report("API :api/v1/streams/{streamId}/end", e)
        service.stopStreamService()
    }
}
