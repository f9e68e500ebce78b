package app.rooms.adapter;

import com.dravaro.network.data.roomhome.RoomsActivity;

import java.util.Comparator;

import tq.a_2;

public final class RoomsActivityScoreComparator<T> implements Comparator {
  // Descending by score.
  @Override
  public final int compare(Object o, Object o1) {
    // The arguments are swapped for the call; a null or non-RoomsActivity argument throws.
    return a_2.a(((RoomsActivity) o1).getScore(), ((RoomsActivity) o).getScore());
  }
}
