/*
 * Reads four required arguments (roomId, isOwner, roomType, clubId) from a Bundle into a
 * string-keyed map and exposes them through typed getters. fromBundle checks every key before it
 * returns, so any instance it builds holds all four entries. equals, hashCode and toString all
 * read through the getters, so they compare and print the same values a caller sees.
 */
package app.clicks2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class RoomMembersFragmentArgs implements NavArgs {
  /**
   * The map is raw and public, and the getters cast only on read, so a wrong-typed value put in
   * directly fails with ClassCastException at the getter, not at insertion.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static RoomMembersFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RoomMembersFragmentArgs __result = new RoomMembersFragmentArgs();
    // Set before the first read so that values unparcelled from the Bundle resolve against this
    // class's loader.
    bundle.setClassLoader(RoomMembersFragmentArgs.class.getClassLoader());
    // Keys are checked in a fixed order and the first missing or null one throws
    // IllegalArgumentException. A bundle lacking both roomId and clubId therefore reports only
    // roomId.
    if (bundle.containsKey("roomId")) {
      String roomId;
      roomId = bundle.getString("roomId");
      if (roomId == null) {
        throw new IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("roomId", roomId);
    } else {
      throw new IllegalArgumentException("Required argument \"roomId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isOwner")) {
      boolean isOwner;
      // containsKey has already passed, so false here is either a stored false or a value of
      // another type, which Bundle.getBoolean reports as its default false.
      isOwner = bundle.getBoolean("isOwner");
      __result.arguments.put("isOwner", isOwner);
    } else {
      throw new IllegalArgumentException("Required argument \"isOwner\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("roomType")) {
      String roomType;
      roomType = bundle.getString("roomType");
      if (roomType == null) {
        throw new IllegalArgumentException("Argument \"roomType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("roomType", roomType);
    } else {
      throw new IllegalArgumentException("Required argument \"roomType\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("clubId")) {
      String clubId;
      clubId = bundle.getString("clubId");
      if (clubId == null) {
        throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("clubId", clubId);
    } else {
      throw new IllegalArgumentException("Required argument \"clubId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getRoomId() {
    return (String) arguments.get("roomId");
  }

  public boolean isOwner() {
    // Unboxes the stored Boolean. fromBundle always stores one, but on an instance with an empty
    // map this unboxes null and throws NullPointerException.
    return (Boolean) arguments.get("isOwner");
  }

  @NonNull
  public String getRoomType() {
    return (String) arguments.get("roomType");
  }

  @NonNull
  public String getClubId() {
    return (String) arguments.get("clubId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object != null && getClass() == object.getClass()) {
      RoomMembersFragmentArgs that = (RoomMembersFragmentArgs) object;
      // A string getter returns null both for an absent key and for a stored null, so key presence
      // is compared first to tell those two cases apart.
      if (arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
        return false;
      }
      if (getRoomId() != null ? !getRoomId().equals(that.getRoomId()) : that.getRoomId() != null) {
        return false;
      }
      if (arguments.containsKey("isOwner") != that.arguments.containsKey("isOwner")) {
        return false;
      }
      if (isOwner() != that.isOwner()) {
        return false;
      }
      if (arguments.containsKey("roomType") != that.arguments.containsKey("roomType")) {
        return false;
      }
      if (getRoomType() != null ? !getRoomType().equals(that.getRoomType()) : that.getRoomType() != null) {
        return false;
      }
      if (arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
        return false;
      }
      if (getClubId() != null ? !getClubId().equals(that.getClubId()) : that.getClubId() != null) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the fields in the same order as equals, with null as 0 and isOwner as 1 or 0. With all
    // strings null and isOwner true: 1→31→962→29822→924482.
    result = 31 * result + (getRoomId() != null ? getRoomId().hashCode() : 0);
    result = 31 * result + (isOwner() ? 1 : 0);
    result = 31 * result + (getRoomType() != null ? getRoomType().hashCode() : 0);
    result = 31 * result + (getClubId() != null ? getClubId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RoomMembersFragmentArgs{"
        + "roomId=" + getRoomId()
        + ", isOwner=" + isOwner()
        + ", roomType=" + getRoomType()
        + ", clubId=" + getClubId()
        + "}";
  }
}
