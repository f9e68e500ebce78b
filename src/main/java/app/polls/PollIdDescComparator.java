/*
 * Sorts PollInfoData by id, descending: compareValues(b_id, a_id) reverses the natural string
 * order, so ids "1", "3", "2" come out "3", "2", "1", with null ids last.
 */
package app.polls;

import com.dravaro.firebaseDatabase.data.PollInfoData;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

//sorting by poll id naturally, descending
public final class PollIdDescComparator implements Comparator<PollInfoData> {
    @Override
    public final int compare(PollInfoData a, PollInfoData b) {
        final String a_id = a.get_id();
        final String b_id = b.get_id();
        return ComparisonsKt.compareValues(b_id, a_id);
    }
}
