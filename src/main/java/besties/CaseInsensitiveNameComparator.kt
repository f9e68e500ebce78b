/*
 * Orders contacts by name ignoring case, lowercasing with Locale.ROOT; compareValues puts a null
 * name before any non-null one.
 */
package besties

import gg.veldafen.android.network.data.BestiesContact
import java.util.Locale

class CaseInsensitiveNameComparator : Comparator<BestiesContact> {
    override fun compare(a: BestiesContact, b: BestiesContact): Int {
        val loweredNameA = a.name?.lowercase(Locale.ROOT)
        val loweredNameB = b.name?.lowercase(Locale.ROOT)
        return compareValues(loweredNameA, loweredNameB)
    }
}
