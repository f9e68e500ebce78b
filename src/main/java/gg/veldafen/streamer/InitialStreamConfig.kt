package gg.veldafen.streamer

/** What the stream start intent asked for: camera, audio, landscape and the video overlay. */
data class InitialStreamConfig(
    val hasCamera: Boolean,
    val hasAudio: Boolean,
    val isLandsScape: Boolean,
    val isVideoOverlay: Boolean
) : InitialBaseConfig()

/** The recorder config by the names StreamService passes and reads. */
fun InitialRecorderConfig(hasCamera: Boolean, shouldCapture: Boolean, isLandscape: Boolean, hasMic: Boolean, hasInternal: Boolean, bufferSize: Float) =
    InitialRecorderConfig(hasCamera, shouldCapture, isLandscape, hasMic, hasInternal, bufferSize, false)
val InitialRecorderConfig.hasCamera: Boolean get() = enableCamera
val InitialRecorderConfig.shouldCapture: Boolean get() = enableAudio
val InitialRecorderConfig.hasMic: Boolean get() = enableMic
val InitialRecorderConfig.hasInternal: Boolean get() = enableInternalAudio
val InitialRecorderConfig.bufferSize: Float get() = internalAudioFactor
