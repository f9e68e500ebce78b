/*
 * Downmixes six channels to stereo using inputs 0, 1, 4 and 5: output 0 mixes 0 with 4, output 1
 * mixes 1 with 5, other indices give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class SixChannelToStereoMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) =
      when (channelIndex) {
        0 -> { // left + sl
          MultiAudio.mixSample(channelBuffer[0], channelBuffer[4])
        }
        1 -> { // right + sr
          MultiAudio.mixSample(channelBuffer[1], channelBuffer[5])
        }
        else -> 0
      }.toShort()
}
