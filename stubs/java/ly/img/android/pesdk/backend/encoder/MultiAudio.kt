// Stand-in for the photo editor library (not served): audio sample mixing for the channel mappers.
package ly.img.android.pesdk.backend.encoder

object MultiAudio {
  /** Adds two 16-bit samples, clipped to the 16-bit range. */
  @JvmStatic fun mixSample(a: Short, b: Short): Int = (a + b).coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
}
