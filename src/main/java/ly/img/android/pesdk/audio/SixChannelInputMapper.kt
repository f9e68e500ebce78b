package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class SixChannelInputMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {
  /**
   * Output counts one to four get dedicated mappers, and larger counts use
   * SixChannelToSurroundMapper.
   */
  override fun invoke(outputChannelCount: Int): Function1<Int, Short> =
      when (outputChannelCount) {
        1 -> DownmixToMonoMapper(channelBuffer)
        2 -> SixChannelToStereoMapper(channelBuffer)
        3 -> SixChannelToThreeChannelMapper(channelBuffer)
        4 -> SixChannelToFourChannelMapper(channelBuffer)
        else -> SixChannelToSurroundMapper(channelBuffer)
      }
}
