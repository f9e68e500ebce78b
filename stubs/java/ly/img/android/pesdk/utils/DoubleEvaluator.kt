// Stand-in for the photo editor library (not served): interpolates numbers as doubles.
package ly.img.android.pesdk.utils

import android.animation.TypeEvaluator

class DoubleEvaluator : TypeEvaluator<Number> {
  override fun evaluate(fraction: Float, startValue: Number, endValue: Number): Double =
      startValue.toDouble() + (endValue.toDouble() - startValue.toDouble()) * fraction
}
