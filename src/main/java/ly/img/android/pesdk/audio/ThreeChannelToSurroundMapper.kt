/*
 * Expands three channels to seven outputs: 0 to 2 copy the inputs, 3 folds all three with
 * mixSample, 4 to 6 repeat inputs 0 to 2, and higher indices give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

// L,R,C
internal class ThreeChannelToSurroundMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0, 1, 2 -> channelBuffer[channelIndex] // pick left, right, center
        3 -> channelBuffer.reduce { last, next -> MultiAudio.mixSample(last, next).toShort() }
        4 -> channelBuffer[0] // pick left
        5 -> channelBuffer[1] // pick right
        6 -> channelBuffer[2] // pick center
        else -> 0
      }
}
