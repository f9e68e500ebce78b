package math.constants

import java.util.Locale

/** The number with two decimals, as analytics sends durations: 2.456 gives "2.46". */
fun Double.toStringWithTwoDecimalPlaces(): String = String.format(Locale.US, "%.2f", this)

/** Durations in seconds, rounded to two decimals for analytics: 2.456 gives 2.46. */
object AnimatedDoubleHandler {
    @JvmStatic
    fun roundToSeconds(seconds: Double): Double = Math.round(seconds * 100) / 100.0
}
