/*
 * Keeps left and right on outputs 0 and 1 and puts their mix on output 2; higher indices give 0.
 */
package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1
import ly.img.android.pesdk.backend.encoder.MultiAudio

internal class StereoToThreeChannelMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Short> {
  override operator fun invoke(channelIndex: Int): Short =
      when (channelIndex) {
        0, 1 -> channelBuffer[channelIndex]
        2 -> channelBuffer.reduce { last, next -> MultiAudio.mixSample(last, next).toShort() }
        else -> 0
      }
}
