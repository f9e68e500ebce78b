/*
 * Orders Size values by pixel area; the Long products cannot overflow Int.
 */
package resolution

import android.util.Size

class SizeAreaComparator() : Comparator<Size> {
    override fun compare(lhs: Size, rhs: Size): Int {
        return java.lang.Long.signum((lhs.width.toLong() * lhs.height) - (rhs.width.toLong() * rhs.height))
    }
}
