package app.rooms.adapter;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class LexicalComparator<T> implements Comparator {
  @Override
  public final int compare(Object playerName, Object o1) {
    // Non-String arguments throw ClassCastException before compareValues is reached.
    return ComparisonsKt.compareValues(((String) playerName), ((String) o1));
  }
}
