/*
 * Immutable holder of recorder start options; only enableOverlay has a default, false.
 */
package gg.veldafen.streamer

data class InitialRecorderConfig(
    val enableCamera: Boolean,
    val enableAudio: Boolean,
    val landscape: Boolean,
    val enableMic: Boolean,
    val enableInternalAudio: Boolean,
    val internalAudioFactor: Float,
    val enableOverlay: Boolean = false
) : InitialBaseConfig()
