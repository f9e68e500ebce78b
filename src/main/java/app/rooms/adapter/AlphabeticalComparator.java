/*
 * Orders two values by casting each to String and comparing them with Kotlin's compareValues,
 * which ranks null before any string.
 */
package app.rooms.adapter;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AlphabeticalComparator<T> implements Comparator {
  @Override
  public final int compare(Object name, Object o1) {
    return ComparisonsKt.compareValues(((String) name), ((String) o1));
  }
}
