/*
 * Signals encoder failure when streaming starts; its cause repeats the message.
 */
package gg.veldafen.streamer

internal class StreamStartException : Exception(
    "Unable to start stream due to encoder failure",
    Throwable("Unable to start stream due to encoder failure")
)
