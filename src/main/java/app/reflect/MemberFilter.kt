package app.reflect

import kr.d_2
import kr.n_2
import nr.e_2
import nr.l_2

/**
 * Collects the non-static members that are not extensions and are properties.
 */
fun d_2<*>.collectMembers(): ArrayList<out Any> {
    val data = (this as l_2<*>).c.invoke()
    val arrayList = ArrayList<Any>()
    for (next in data.j.invoke() as Iterable<*>) {
        // Throws ClassCastException if any element is not e_2; such elements are never skipped.
        val member = next as e_2<*>
        if (member.m().h0() == null && member is n_2<*, *>) {
            arrayList.add(member)
        }
    }
    return arrayList
}
