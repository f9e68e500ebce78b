package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class ThreeChannelInputMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {

  /**
   * Output counts 1 to 4 each get their own mapper, and five or more share
   * ThreeChannelToSurroundMapper.
   */
  override fun invoke(outputChannelCount: Int): Function1<Int, Short> =
      when (outputChannelCount) {
        1 -> ThreeChannelToMonoMapper(channelBuffer)
        2 -> ThreeChannelToStereoMapper(channelBuffer)
        3 -> ThreeChannelPassThroughMapper(channelBuffer)
        4 -> ThreeChannelToFourChannelMapper(channelBuffer)
        else -> ThreeChannelToSurroundMapper(channelBuffer)
      }
}
