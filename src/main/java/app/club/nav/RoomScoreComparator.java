/*
 * Sorts Room objects by score in descending order, because the second room's score is compared
 * against the first's.
 */
package app.club.nav;

import com.dravaro.network.data.roomList.Room;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RoomScoreComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        return ComparisonsKt.compareValues(((Room) t2).getScore(), ((Room) t1).getScore());
    }
}
