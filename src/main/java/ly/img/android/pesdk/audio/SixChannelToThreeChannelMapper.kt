/*
 * Downmixes six channels to three using inputs 0, 1, 4 and 5: output 0 mixes 0 with 4, output 1
 * mixes 1 with 5, and indices past 2 give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class SixChannelToThreeChannelMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) =
      when (channelIndex) {
        0 -> { // left + sl
          MultiAudio.mixSample(channelBuffer[0], channelBuffer[4])
        }
        1 -> { // right + sr
          MultiAudio.mixSample(channelBuffer[1], channelBuffer[5])
        }
        // Both inner mixes are narrowed to Short first, so this equals mixing outputs 0 and 1.
        2 -> { // left + sl + right + sr
          MultiAudio.mixSample(
              MultiAudio.mixSample(channelBuffer[0], channelBuffer[4]).toShort(),
              MultiAudio.mixSample(channelBuffer[1], channelBuffer[5]).toShort(),
          )
        }
        else -> 0
      }.toShort()
}
