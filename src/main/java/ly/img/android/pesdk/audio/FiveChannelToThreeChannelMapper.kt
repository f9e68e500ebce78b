/*
 * Downmixes five channels to three: output 0 mixes inputs 0 and 3, output 1 mixes inputs 1 and 4,
 * and indices past 2 give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class FiveChannelToThreeChannelMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) =
      when (channelIndex) {
        0 -> { // left + sl
          MultiAudio.mixSample(channelBuffer[0], channelBuffer[3])
        }
        1 -> { // right + sr
          MultiAudio.mixSample(channelBuffer[1], channelBuffer[4])
        }
        2 -> { // left + sl + right + sr
          // Both inner mixes are narrowed to Short first, so this equals mixing outputs 0 and 1
          // together.
          MultiAudio.mixSample(
              MultiAudio.mixSample(channelBuffer[0], channelBuffer[3]).toShort(),
              MultiAudio.mixSample(channelBuffer[1], channelBuffer[4]).toShort(),
          )
        }
        else -> 0
      }.toShort()
}
