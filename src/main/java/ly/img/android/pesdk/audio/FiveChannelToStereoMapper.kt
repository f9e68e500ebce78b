/*
 * Folds five channels into stereo: output 0 mixes inputs 0 and 3, output 1 mixes inputs 1 and 4,
 * and any other index yields 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class FiveChannelToStereoMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) =
      when (channelIndex) {
        0 -> { // left + sl
          MultiAudio.mixSample(channelBuffer[0], channelBuffer[3])
        }
        1 -> { // right + sr
          MultiAudio.mixSample(channelBuffer[1], channelBuffer[4])
        }
        else -> 0
      }.toShort()
}
