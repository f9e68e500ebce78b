/*
 * Downmixes to three channels from inputs 0, 1, 4 and 5 only: output 0 mixes 0 with 4, output 1
 * mixes 1 with 5, and indices past 2 give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

// FL FR SL SR LFE BL BR
internal class SevenChannelToThreeChannelMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) =
      when (channelIndex) {
        0 -> { // left + bl
          MultiAudio.mixSample(channelBuffer[0], channelBuffer[4])
        }
        1 -> { // right + br
          MultiAudio.mixSample(channelBuffer[1], channelBuffer[5])
        }
        // Both inner mixes are narrowed to Short first, so this equals mixing outputs 0 and 1.
        2 -> { // left + bl + right + br
          MultiAudio.mixSample(
              MultiAudio.mixSample(channelBuffer[0], channelBuffer[4]).toShort(),
              MultiAudio.mixSample(channelBuffer[1], channelBuffer[5]).toShort(),
          )
        }
        else -> 0
      }.toShort()
}
