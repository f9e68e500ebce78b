/*
 * Ignores the index and folds all three channels left to right, so the result is mix(mix(L, R),
 * C).
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class ThreeChannelToMonoMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(index: Int): Short {
    return channelBuffer.reduce { left, right ->
      MultiAudio.mixSample(left, right).toShort()
    }
  }
}
