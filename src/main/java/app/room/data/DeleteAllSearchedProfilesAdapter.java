package app.room.data;

import app.dispatch3.d0_2;
import app.dispatch3.y_2;

public final class DeleteAllSearchedProfilesAdapter extends d0_2 {
  public DeleteAllSearchedProfilesAdapter(y_2 database) {
    super(database);
  }

  // SQL of the shared statement
  @Override
  public String b() {
    // No placeholders, so nothing is bound before it runs.
    return "DELETE FROM searched_profile_table";
  }
}
