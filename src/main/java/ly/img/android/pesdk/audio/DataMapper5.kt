package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class DataMapper5(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {
  /**
   * Output counts one to four get dedicated mappers, and larger counts use DataMapper5_5.
   */
  override fun invoke(channelCount: Int): Function1<Int, Short> =
      when (channelCount) {
        1 -> DataMapper2_1(channelBuffer)
        2 -> DataMapper5_2(channelBuffer)
        3 -> DataMapper5_3(channelBuffer)
        4 -> DataMapper5_4(channelBuffer)
        else -> DataMapper5_5(channelBuffer)
      }
}
