/*
 * Orders items by kind: 0 by ascending ScoredItem score, 1 by AppInfo key, and any other kind as
 * Strings. A wrong element type or a null key throws.
 */
package sorting

import apps.AppInfo

class SortComparator(
    private val kind: Int,
): Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when(this.kind){
            0 -> {
                (o1 as ScoredItem).score.compareTo((o2 as ScoredItem).score)
            }
            1 -> {
                (o1 as AppInfo?)!!.key!!.compareTo(((o2 as AppInfo?))!!.key!!)
            }
            else -> {
                (o1 as String).compareTo(o2 as String)
            }
        }
    }
}
