/*
 * Copies inputs 0 to 5 to the same output index; output 6 and beyond are silent with 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

// L,R,C,SL,SR,Sub
internal class SixChannelToSurroundMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {

  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        in 0..5 -> channelBuffer[channelIndex]
        else -> 0
      }
}
