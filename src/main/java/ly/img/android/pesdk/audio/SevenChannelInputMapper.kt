package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class SevenChannelInputMapper(
    private val channelBuffer: ShortArray,
    private val channelCount: Int,
) : Function1<Int, Function1<Int, Short>> {
  /**
   * The parameter shadows the property, so this.channelCount passes the constructor value to
   * SevenChannelToSurroundMapper.
   */
  override fun invoke(channelCount: Int): Function1<Int, Short> =
      when (channelCount) {
        1 -> DownmixToMonoMapper(channelBuffer)
        2 -> SixChannelToStereoMapper(channelBuffer)
        3 -> SevenChannelToThreeChannelMapper(channelBuffer)
        4 -> SevenChannelToFourChannelMapper(channelBuffer)
        else -> SevenChannelToSurroundMapper(channelBuffer, this.channelCount)
      }
}
