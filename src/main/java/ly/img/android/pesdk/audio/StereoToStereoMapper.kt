/*
 * Copies left and right to outputs 0 and 1 and again to 3 and 4; every other index, including 2,
 * gives 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class StereoToStereoMapper(private val channelBuffer: ShortArray) : Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0, 1 -> channelBuffer[channelIndex]
        3 -> channelBuffer[0]
        4 -> channelBuffer[1]
        else -> 0
      }
}
