package app.rooms.adapter;

import java.util.Comparator;

import tq.a_2;

public final class LexicalComparator<T> implements Comparator {
  @Override
  public final int compare(Object playerName, Object o1) {
    // Non-String arguments throw ClassCastException before a_2.a is reached.
    return a_2.a(((String) playerName), ((String) o1));
  }
}
