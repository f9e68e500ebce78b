package com.appsflyer.internal

import app.stream.service.StreamState
import gg.veldafen.streamer.service.StreamService

/**
 * Project code that R8 merged into a class under this library package name (it is in no served
 * jar). Kind 15: StreamService's retry after a failed RTMP connection (posted 500 ms later, kept
 * in pendingStatusUpdate so stopCapture can cancel it). The stream manager reconnects while it has
 * retries left; then the retry dialog asks the streamer, with the stream-error text when the stream
 * had been live (StoppedState) and the connect-error text otherwise.
 */
class StreamRetryTask(private val kind: Int, private val target: Any, private val reason: Any?) : Runnable {
    override fun run() {
        val service = target as StreamService
        if (!service.streamManager.retryStream(reason as String?, null)) {
            service.showRetryDialog(StreamService.streamState == StreamState.StoppedState.INSTANCE)
        }
    }
}
