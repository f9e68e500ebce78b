/*
 * Builds a ValueAnimator over the given numeric keyframes and passes each animated frame to a
 * callback, converted to the caller's Number type T. The second overload only reorders parameters
 * so the callback can be a trailing lambda.
 */
package ly.img.android.pesdk.utils

import android.animation.ValueAnimator
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Helper inline object for easy number animation
 */
object NumberAnimator {

    /**
     * The returned animator is not started, so the caller must call start() on it; reified T lets
     * the when below choose a converter per call site.
     */
    inline fun <reified T : Number> of(
        noinline onChange: (value: T) -> Unit,
        vararg values: Number
    ) = android.animation.ValueAnimator.ofObject(DoubleEvaluator(), *values)
        .apply {
            // The animator always runs on doubles; convert each frame to the requested number type.
            val listener: (ValueAnimator) -> Unit = when (T::class) {
                // Integral types round to the nearest value rather than truncating, so a frame
                // value of 2.5 becomes 3.
                Short::class -> { animator -> onChange((animator.animatedValue as Double).roundToInt().toShort() as T) }
                Byte::class -> { animator -> onChange((animator.animatedValue as Double).roundToInt().toByte() as T) }
                Long::class -> { animator -> onChange((animator.animatedValue as Double).roundToLong() as T) }
                Int::class -> { animator -> onChange((animator.animatedValue as Double).roundToInt() as T) }
                Float::class -> { animator -> onChange((animator.animatedValue as Double).toFloat() as T) }
                else -> { animator -> onChange((animator.animatedValue as Double) as T) }
            }
            addUpdateListener(listener)
        }

    /**
     * Puts onChange last so callers can write of(0, 100) { v: Int -> ... }.
     */
    inline fun <reified T : Number> of(
        vararg values: Number,
        noinline onChange: (value: T) -> Unit
    ) = of(onChange, *values)
}
