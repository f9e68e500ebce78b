/*
 * Comparator for RoomsActivity objects that casts both arguments and compares their scores with
 * Kotlin's compareValues.
 */
package app.rooms.adapter;

import com.dravaro.network.data.roomhome.RoomsActivity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RoomsActivityScoreComparator<T> implements Comparator {
  // Descending by score.
  @Override
  public final int compare(Object o, Object o1) {
    // The operands are swapped, so scores 3 and 7 are compared as 7 against 3, which sorts the
    // higher score first.
    return ComparisonsKt.compareValues(((RoomsActivity) o1).getScore(), ((RoomsActivity) o).getScore());
  }
}
