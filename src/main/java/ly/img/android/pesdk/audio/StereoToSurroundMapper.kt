/*
 * Expands stereo to seven outputs: 0 and 1, and also 4 and 5, copy left and right, while 2, 3 and
 * 6 each fold both channels with MultiAudio.mixSample.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

// L,R
internal class StereoToSurroundMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0, 1 -> channelBuffer[channelIndex] // pick left and right
        // With two inputs this reduce is a single mixSample(left, right).
        2 -> channelBuffer.reduce { last, next -> MultiAudio.mixSample(last, next).toShort() }
        3 -> channelBuffer.reduce { last, next -> MultiAudio.mixSample(last, next).toShort() }
        4 -> channelBuffer[0] // pick left
        5 -> channelBuffer[1] // pick right
        6 -> channelBuffer.reduce { last, next -> MultiAudio.mixSample(last, next).toShort() }
        else -> 0
      }
}
