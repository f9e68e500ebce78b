package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class DataMapper6(private val channelBuffer: ShortArray, private val channelCount: Int) :
    Function1<Int, Function1<Int, Short>> {
  /**
   * The parameter shadows the property, so this.channelCount passes the constructor value to
   * DataMapper6_5.
   */
  override fun invoke(channelCount: Int): Function1<Int, Short> =
      when (channelCount) {
        1 -> DataMapper2_1(channelBuffer)
        2 -> DataMapper5_2(channelBuffer)
        3 -> DataMapper6_3(channelBuffer)
        4 -> DataMapper6_4(channelBuffer)
        else -> DataMapper6_5(channelBuffer, this.channelCount)
      }
}
