/*
 * Turns a Profile into one INSERT OR REPLACE row of searched_profile_table, binding its five
 * string fields to the placeholders in the column order the SQL names. A null field is bound as
 * SQL NULL rather than skipped, so every placeholder is always set.
 */
package app.room.data;

import com.dravaro.network.data.profile.Profile;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class SearchedProfileInsertAdapter extends EntityInsertionAdapter {
  public SearchedProfileInsertAdapter(RoomDatabase database) {
    super(database);
  }

  // SQL of the shared insert statement
  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `searched_profile_table` (`_id`,`profileId`,`username`,`name`,`thumbnailUrl`) VALUES (?,?,?,?,?)";
  }

  // Binds the profile's columns to the insert statement
  @Override
  public void bind(SupportSQLiteStatement stmt, Object entity) {
    // An entity that is not a Profile fails here with ClassCastException before anything is bound.
    Profile value = (Profile) entity;
    if (value.get_id() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.get_id());
    }

    if (value.getProfileId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getProfileId());
    }

    if (value.getUsername() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getUsername());
    }

    if (value.getName() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getName());
    }

    if (value.getThumbnailUrl() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getThumbnailUrl());
    }
  }
}
