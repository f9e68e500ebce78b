package app.rooms.adapter;

import com.dravaro.network.data.roomhome.Club;

import java.util.Comparator;

import tq.a_2;

public final class ClubScoreComparator<T> implements Comparator {
  // Descending by score.
  @Override
  public final int compare(Object o, Object o1) {
    // o1 goes first to reverse the order; a null or non-Club argument throws.
    return a_2.a(((Club) o1).getScore(), ((Club) o).getScore());
  }
}
