/*
 * Returns the first sample of channelBuffer for every output index.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class MonoToAnyMapper(private val channelBuffer: ShortArray) : Function1<Int, Short> {
  override operator fun invoke(index: Int) = channelBuffer[0]
}
