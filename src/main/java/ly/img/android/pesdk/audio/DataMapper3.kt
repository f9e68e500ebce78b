package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class DataMapper3(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {

  /**
   * Output counts 1 to 4 each get their own mapper, and five or more share DataMapper3_5.
   */
  override fun invoke(channelCount: Int): Function1<Int, Short> =
      when (channelCount) {
        1 -> DataMapper3_1(channelBuffer)
        2 -> DataMapper3_2(channelBuffer)
        3 -> DataMapper3_3(channelBuffer)
        4 -> DataMapper3_4(channelBuffer)
        else -> DataMapper3_5(channelBuffer)
      }
}
