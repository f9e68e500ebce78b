package ly.img.android.pesdk.audio

import kotlin.jvm.functions.Function1

internal class DataMapper2(private val channelBuffer: ShortArray) :
    Function1<Int, Function1<Int, Short>> {
  override fun invoke(channelCount: Int): Function1<Int, Short> =
      when (channelCount) {
        1 -> DataMapper2_1(channelBuffer)
        2 -> DataMapper2_2(channelBuffer)
        3 -> DataMapper2_3(channelBuffer)
        // Four output channels reuse the two-channel mapper, and counts of five or more fall to
        // DataMapper2_4.
        4 -> DataMapper2_2(channelBuffer)
        else -> DataMapper2_4(channelBuffer)
      }
}
