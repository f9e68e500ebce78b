/*
 * Supplies a reusable DELETE for searched_profile_table rows whose profileId equals the single
 * parameter bound at index 1.
 */
package app.room.data;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteSearchedProfileAdapter extends SharedSQLiteStatement {
  public DeleteSearchedProfileAdapter(RoomDatabase database) {
    super(database);
  }

  // SQL of the shared statement
  @Override
  public String createQuery() {
    return "DELETE FROM searched_profile_table WHERE profileId==?";
  }
}
