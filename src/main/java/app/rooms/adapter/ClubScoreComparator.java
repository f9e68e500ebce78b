/*
 * Comparator for Club objects that casts both arguments and compares their scores with Kotlin's
 * compareValues.
 */
package app.rooms.adapter;

import com.dravaro.network.data.roomhome.Club;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ClubScoreComparator<T> implements Comparator {
  // Descending by score.
  @Override
  public final int compare(Object o, Object o1) {
    // The operands are swapped, so scores 5 and 9 compare as 9 against 5, which places the 9
    // first.
    return ComparisonsKt.compareValues(((Club) o1).getScore(), ((Club) o).getScore());
  }
}
