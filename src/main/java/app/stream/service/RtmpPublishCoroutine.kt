/*
 * For client streams only, announces RTMP publishing to the API with the start intent's
 * "stream_key" and handles the reply. A missing intent, a false flag or a null key skips the call.
 */
package app.stream.service

import gg.veldafen.streamer.network.data.ClientRTMPPublish
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.service.StreamService

suspend fun rtmpPublishCall(service: StreamService) {
    val intent = service.startIntent
    if (intent?.getBooleanExtra("client_stream", false) == true) {
        val streamKey = intent.getStringExtra("stream_key") ?: return
        val response = service.repository.apiService.publishRtmp(
            ClientRTMPPublish(streamKey)
        )
        ResponseHandler(response).handleResponse(service)
    }
}
