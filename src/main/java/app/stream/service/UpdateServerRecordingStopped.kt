/*
 * Ends the server recording whose id updateServerRecordingStarted stored in label. It sends no
 * request when label is null, and it prints and reports any failure instead of throwing.
 */
package app.stream.service

import app.registry.ServiceRegistry
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.service.StreamService
import reporting.ErrorReporter

suspend fun StreamService.updateServerRecordingStopped(){
    try {
        val recordingLabel = label?: return
        val createResponse = repository.apiService.endRecording(recordingLabel)
        val response = ResponseHandler(createResponse).handleResponse(this)
    }
    catch (e : Exception) {
        e.printStackTrace()
        ServiceRegistry.getService(ErrorReporter::class.java)?.report(
            "API :api/v1/recording/{recordId}/end",
            e
        )
    }
}
