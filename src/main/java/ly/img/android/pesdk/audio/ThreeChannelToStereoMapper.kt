/*
 * Downmixes three channels to stereo by mixing input 2 into each side: output 0 mixes inputs 0 and
 * 2, output 1 mixes 1 and 2, others give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class ThreeChannelToStereoMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) =
      when (channelIndex) {
        0 -> { // left + center
          MultiAudio.mixSample(channelBuffer[0], channelBuffer[2])
        }
        1 -> { // right + center
          MultiAudio.mixSample(channelBuffer[1], channelBuffer[2])
        }
        else -> 0
      }.toShort()
}
