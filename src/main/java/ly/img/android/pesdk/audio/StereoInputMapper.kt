package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class StereoInputMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {
  override fun invoke(outputChannelCount: Int): Function1<Int, Short> =
      when (outputChannelCount) {
        1 -> DownmixToMonoMapper(channelBuffer)
        2 -> StereoToStereoMapper(channelBuffer)
        3 -> StereoToThreeChannelMapper(channelBuffer)
        // Four output channels reuse the two-channel mapper, and counts of five or more fall to
        // StereoToSurroundMapper.
        4 -> StereoToStereoMapper(channelBuffer)
        else -> StereoToSurroundMapper(channelBuffer)
      }
}
