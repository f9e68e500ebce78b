/*
 * Holds shared double constants, computed once when the object initialises.
 */
package math.constants

import kotlin.math.sqrt
import kotlin.math.ulp

internal object MathConstants {

    @JvmField
    public val LN_2: Double = kotlin.math.ln(2.0)

    private val nthRootThridDegree = sqrt(sqrt(1.0.ulp))
}
