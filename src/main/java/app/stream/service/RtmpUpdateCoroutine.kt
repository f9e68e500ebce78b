/*
 * Sends an RTMP update for client streams with the start intent's stream key, ignoring any failure
 * of the call, and then schedules service.liveTimeoutTask again on the service handler.
 */
package app.stream.service

import gg.veldafen.streamer.network.data.ClientRTMPUpdate
import gg.veldafen.streamer.network.remote.ResponseHandler
import gg.veldafen.streamer.service.StreamService

suspend fun rtmpUpdateCall(service: StreamService) {
    val intent = service.startIntent
    if (intent?.getBooleanExtra("client_stream", false) == true) {
        val streamKey = intent.getStringExtra("stream_key") ?: return
        try {
            val response = service.repository.apiService.updateRtmp(
                ClientRTMPUpdate(streamKey)
            )
            ResponseHandler(response).handleResponse(service)
        } catch (e: Exception) {
            // Failures are ignored
        }
        // Posted again whether or not the update succeeded
        service.handler.postDelayed(service.liveTimeoutTask, 30000L)
    }
}
