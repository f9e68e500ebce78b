package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class DataMapper4(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {

  /**
   * Output counts one to four get dedicated mappers, and larger counts use DataMapper4_5.
   */
  override fun invoke(channelCount: Int): Function1<Int, Short> =
      when (channelCount) {
        1 -> DataMapper2_1(channelBuffer)
        2 -> DataMapper4_2(channelBuffer)
        3 -> DataMapper4_3(channelBuffer)
        4 -> DataMapper4_4(channelBuffer)
        else -> DataMapper4_5(channelBuffer)
      }
}
