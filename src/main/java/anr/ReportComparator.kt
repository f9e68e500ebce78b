/*
 * Compares two objects in one of three ways chosen by kind: 0 orders w6.a_2 reports by
 * report1.a(report2), 1 orders Ranking.ScoredItem values by score, and any other value orders
 * EventPayload.Entry values by key. The casts throw ClassCastException when the elements don't
 * match the kind.
 */
package anr

import ic.EventPayload
import java.util.Comparator
import sorting.Ranking

class ReportComparator(val kind: Int) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        when (kind) {
            0 -> {
                val report1 = o1 as w6.a_2
                val report2 = o2 as w6.a_2
                if (z6.a_2.b(AnrReportSender::class.java)) {
                    return 0
                }
                try {
                    return report1
                        .a(report2)
                } catch (th: Throwable) {
                    z6.a_2.a(AnrReportSender::class.java, th)
                    return 0
                }
            }
            1 -> {
                val one = o1 as Ranking.ScoredItem<*>
                val two = o2 as Ranking.ScoredItem<*>
                // Ascending: scores 3 and 7 give -4, so 3 sorts first.
                return one.score - two.score
            }
            else -> {
                val one: EventPayload.Entry = o1 as EventPayload.Entry
                val two: EventPayload.Entry = o2 as EventPayload.Entry
                return one.key().compareTo(two.key())
            }
        }
    }
}
