package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class FiveChannelInputMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {

  /**
   * Output counts one to four get dedicated mappers, and larger counts use
   * FiveChannelToSurroundMapper.
   */
  override fun invoke(outputChannelCount: Int): Function1<Int, Short> =
      when (outputChannelCount) {
        1 -> DownmixToMonoMapper(channelBuffer)
        2 -> FiveChannelToStereoMapper(channelBuffer)
        3 -> FiveChannelToThreeChannelMapper(channelBuffer)
        4 -> FiveChannelToFourChannelMapper(channelBuffer)
        else -> FiveChannelToSurroundMapper(channelBuffer)
      }
}
