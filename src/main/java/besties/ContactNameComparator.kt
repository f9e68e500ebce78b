/*
 * Sorts contacts by lowercased name using Locale.ROOT, so case never affects the order and null
 * names come first.
 */
package besties

import gg.veldafen.android.network.data.BestiesContact
import java.util.Locale

class ContactNameComparator : Comparator<BestiesContact> {
    override fun compare(a: BestiesContact, b: BestiesContact): Int {
        val loweredNameA = a.name?.lowercase(Locale.ROOT)
        val loweredNameB = b.name?.lowercase(Locale.ROOT)
        return compareValues(loweredNameA, loweredNameB)
    }
}
