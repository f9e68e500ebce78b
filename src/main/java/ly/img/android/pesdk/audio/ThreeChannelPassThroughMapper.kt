/*
 * Returns input channel channelIndex unchanged; indices outside channelBuffer throw.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class ThreeChannelPassThroughMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) = channelBuffer[channelIndex]
}
