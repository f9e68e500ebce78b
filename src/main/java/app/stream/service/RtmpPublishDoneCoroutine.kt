/*
 * Tells the API that RTMP publishing is done for a client stream, using the start intent's stream
 * key. A missing intent, a false "client_stream" flag or a null key skips the call, and errors
 * from the call are swallowed.
 */
package app.stream.service

import gg.veldafen.streamer.network.data.ClientRTMPPublishDone
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.service.StreamService

suspend fun rtmpPublishDoneCall(service: StreamService) {
    val intent = service.startIntent
    if (intent?.getBooleanExtra("client_stream", false) == true) {
        val streamKey = intent.getStringExtra("stream_key") ?: return
        try {
            val response = service.repository.apiService.publishDone(
                ClientRTMPPublishDone(streamKey)
            )
            ResponseHandler(response).handleResponse(service)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
