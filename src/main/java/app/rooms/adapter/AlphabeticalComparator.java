package app.rooms.adapter;

import java.util.Comparator;

import tq.a_2;

public final class AlphabeticalComparator<T> implements Comparator {
  @Override
  public final int compare(Object name, Object o1) {
    // Both arguments are cast to String; any other type throws ClassCastException.
    return a_2.a(((String) name), ((String) o1));
  }
}
