/*
 * Supplies a reusable DELETE that empties searched_profile_table; callers acquire and release it
 * through the SharedSQLiteStatement base class.
 */
package app.room.data;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteAllSearchedProfilesAdapter extends SharedSQLiteStatement {
  public DeleteAllSearchedProfilesAdapter(RoomDatabase database) {
    super(database);
  }

  // SQL of the shared statement
  @Override
  public String createQuery() {
    return "DELETE FROM searched_profile_table";
  }
}
