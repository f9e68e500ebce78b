package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

// L R C LFE BL BR
internal class SevenChannelToFourChannelMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  /**
   * Output 4 and indices above 5 are silent, and the buffer needs at least six samples.
   */
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0, 1 -> channelBuffer[channelIndex] // pick left and right
        2 -> 0 // ignore center
        3 -> channelBuffer[4] // pick back-left
        5 -> channelBuffer[5] // pick back-right
        else -> 0
      }
}
