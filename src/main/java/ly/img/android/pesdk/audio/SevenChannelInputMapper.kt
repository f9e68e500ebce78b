/*
 * Picks, by output channel count, the mapper that turns one buffered seven-channel frame into
 * output samples.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class SevenChannelInputMapper(
    private val channelBuffer: ShortArray,
    private val inputChannelCount: Int,
) : Function1<Int, Function1<Int, Short>> {
  /**
   * Counts outside 1 to 4, zero included, fall to the surround mapper, the only one given
   * inputChannelCount.
   */
  override fun invoke(outputChannelCount: Int): Function1<Int, Short> =
      when (outputChannelCount) {
        1 -> DownmixToMonoMapper(channelBuffer)
        2 -> SixChannelToStereoMapper(channelBuffer)
        3 -> SevenChannelToThreeChannelMapper(channelBuffer)
        4 -> SevenChannelToFourChannelMapper(channelBuffer)
        else -> SevenChannelToSurroundMapper(channelBuffer, inputChannelCount)
      }
}
