/*
 * Maps three channels so outputs 0 and 1 mix left and right with center, outputs 3 and 4 copy
 * plain left and right, and others give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

// L,R,C
internal class ThreeChannelToFourChannelMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0 -> MultiAudio.mixSample(channelBuffer[0], channelBuffer[2]).toShort() // left + center
        1 -> MultiAudio.mixSample(channelBuffer[1], channelBuffer[2]).toShort() // right + center
        3 -> channelBuffer[0] // pick left
        4 -> channelBuffer[1] // pick right
        else -> 0
      }
}
