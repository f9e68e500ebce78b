package expanded

import app.audio.AudioUpdate

/** The settings updates StreamService posts to the expanded overlays (app.audio.AudioUpdate), under the names it uses. */
@Suppress("FunctionName")
object StreamUpdate {
    fun InternalAudio(percentage: Int) = AudioUpdate.UpdateInternalAudioFactorExpanded(percentage)
    fun Bitrate(bitrate: Int) = AudioUpdate.UpdateSelectorBitrateFactorExpanded(bitrate)
}
