/*
 * Ignores the index and folds every channel of channelBuffer left to right with
 * MultiAudio.mixSample, so [a, b, c] yields mix(mix(a, b), c).
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class DownmixToMonoMapper(private val channelBuffer: ShortArray) : Function1<Int, Short> {
    override operator fun invoke(index: Int): Short {
        return channelBuffer.reduce { left, right ->
            MultiAudio.mixSample(
                    left,
                    right
                ).toShort()
        }
    }
}
