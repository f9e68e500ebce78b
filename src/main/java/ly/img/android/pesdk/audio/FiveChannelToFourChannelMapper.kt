/*
 * Copies input channel channelIndex unchanged; an index beyond channelBuffer throws.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class FiveChannelToFourChannelMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int) = channelBuffer[channelIndex]
}
