/*
 * Sorts a_2 items by c in descending order, with null c values placed first; e.g. [5, null, 9]
 * sorts to [null, 9, 5].
 */
package app.login

import app.login.a_2

internal class TimestampComparator : Comparator<a_2> {
    override fun compare(o1: a_2, o2: a_2): Int {
        return if (o1.c != null) {
            if (o2.c != null) {
                if (o2.c < o1.c) {
                    return -1
                } else if (o2.c == o1.c) {
                    return 0
                }
            }
            1
        } else {
            if (o2.c == null) 0 else -1
        }
    }
}
