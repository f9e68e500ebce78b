package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class MonoInputMapper(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {
  /**
   * Every output channel count gets the same mapper, because outputChannelCount is ignored.
   */
  override fun invoke(outputChannelCount: Int): Function1<Int, Short> = MonoToAnyMapper(channelBuffer)
}
