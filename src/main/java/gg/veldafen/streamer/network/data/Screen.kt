/*
 * Describes a screen by density, height and width, keeping equals and hashCode consistent for the
 * Double field.
 */
package gg.veldafen.streamer.network.data

class Screen(
    private val density: Double,
    private val height: Int,
    private val width: Int
) {
    override fun toString(): String {
        return "Screen(density=" + density + ", height=" + height + ", width=" + width + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Screen) {
            return false
        }
        val screen = other
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
        // the bit-based hash below.
        if (java.lang.Double.compare(density, screen.density) != 0) {
            return false
        }
        return if (height != screen.height) {
            false
        } else width == screen.width
    }

    override fun hashCode(): Int {
        val doubleToLongBits = java.lang.Double.doubleToLongBits(density)
        // Folds the 64-bit density bits into an Int by xor of the two halves; e.g. density 0.0,
        // height 10 and width 20 give (0 * 31 + 10) * 31 + 20 = 330.
        return (((doubleToLongBits xor (doubleToLongBits ushr 32)).toInt() * 31) + height) * 31 + width
    }
}
