package app.room.data;

import app.dispatch3.d0_2;
import app.dispatch3.y_2;

public final class DeleteSearchedProfileAdapter extends d0_2 {
  public DeleteSearchedProfileAdapter(y_2 database) {
    super(database);
  }

  // SQL of the shared statement
  @Override
  public String b() {
    // Its one placeholder is bound at index 1 by deleteProfile.
    return "DELETE FROM searched_profile_table WHERE profileId==?";
  }
}
