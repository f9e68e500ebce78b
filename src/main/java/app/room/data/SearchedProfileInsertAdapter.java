package app.room.data;

import com.dravaro.network.data.profile.Profile;

import a2.f;
import app.dispatch3.l_2;
import app.dispatch3.y_2;

/**
 * Binding positions 1 to 5 in d() must match the column order listed in b().
 */
public final class SearchedProfileInsertAdapter extends l_2 {
  public SearchedProfileInsertAdapter(y_2 database) {
    super(database);
  }

  // SQL of the shared insert statement
  @Override
  public String b() {
    // OR REPLACE makes a conflicting row replace the stored one instead of failing the insert.
    return "INSERT OR REPLACE INTO `searched_profile_table` (`_id`,`profileId`,`username`,`name`,`thumbnailUrl`) VALUES (?,?,?,?,?)";
  }

  // Binds the profile's columns to the insert statement
  @Override
  public void d(f stmt, Object entity) {
    // Any entity that is not a Profile throws ClassCastException here.
    Profile value = (Profile) entity;
    if (value.get_id() == null) {
      stmt.A0(1);
    } else {
      stmt.w(1, value.get_id());
    }

    if (value.getProfileId() == null) {
      stmt.A0(2);
    } else {
      stmt.w(2, value.getProfileId());
    }

    if (value.getUsername() == null) {
      stmt.A0(3);
    } else {
      stmt.w(3, value.getUsername());
    }

    if (value.getName() == null) {
      stmt.A0(4);
    } else {
      stmt.w(4, value.getName());
    }

    if (value.getThumbnailUrl() == null) {
      stmt.A0(5);
    } else {
      stmt.w(5, value.getThumbnailUrl());
    }
  }
}
