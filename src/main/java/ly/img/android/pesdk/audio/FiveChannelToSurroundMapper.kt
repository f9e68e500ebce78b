/*
 * Spreads five input channels over seven outputs: 0 and 1 copy inputs 0 and 1, 2 mixes those two,
 * 3 folds all inputs together, 4 and 5 copy inputs 3 and 4, and 6 mixes those.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

// L R C Back
internal class FiveChannelToSurroundMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0, 1 -> channelBuffer[channelIndex] // pick left and right
        2 -> MultiAudio.mixSample(channelBuffer[0], channelBuffer[1]).toShort()
        3 -> channelBuffer.reduce { last, next -> MultiAudio.mixSample(last, next).toShort() }
        4 -> channelBuffer[3] // pick back-left
        5 -> channelBuffer[4] // pick back-right
        6 -> MultiAudio.mixSample(channelBuffer[3], channelBuffer[4]).toShort()
        else -> 0
      }
}
