package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

// L,R,C,LFE,BL,BR,SC
internal class SevenChannelToSurroundMapper(
    private val channelBuffer: ShortArray,
    private val inputChannelCount: Int,
) : Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0 -> channelBuffer[0] // pick left
        1 -> channelBuffer[1] // pick right
        2 -> channelBuffer[2] // pick center
        3 -> channelBuffer[3] // pick lfe
        4 -> channelBuffer[4] // pick back-left
        5 -> channelBuffer[5] // pick back-right
        // Index 6 reads the buffer only when inputChannelCount is at least 7, and otherwise
        // returns 0.
        6 -> if (inputChannelCount >= 7) channelBuffer[6] else 0 // pick side-center
        else -> 0
      }
}
