/*
 * Signals an audio encoder setup failure, wrapping either a cause or a default message.
 */
package gg.veldafen.streamer.encoder2.audio.exception

class AudioEncoderInitializationException : Exception {
    constructor(cause: Exception) : super(cause)

    constructor() : super(Throwable("Valid encoder not found"))
}
