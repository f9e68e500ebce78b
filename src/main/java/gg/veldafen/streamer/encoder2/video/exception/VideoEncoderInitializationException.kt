/*
 * Signals a video encoder setup failure, wrapping either a cause or a default YUV420 message.
 */
package gg.veldafen.streamer.encoder2.video.exception

class VideoEncoderInitializationException : Exception {
    constructor(cause: Exception) : super(cause)
    constructor() : super(Throwable("YUV420 dynamical choose failed"))
}
