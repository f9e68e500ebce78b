/*
 * Orders PollInfoData by id, descending, by passing the ids to compareValues swapped, so "b" sorts
 * before "a" and null ids sort last.
 */
package app.polls;

import com.dravaro.firebaseDatabase.data.PollInfoData;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

//sorting by poll id naturally, descending
public final class PollIdComparator implements Comparator<PollInfoData> {
    @Override
    public final int compare(PollInfoData a, PollInfoData b) {
        String a_id = a.get_id();
        String b_id = b.get_id();
        return ComparisonsKt.compareValues(b_id, a_id);
    }
}
