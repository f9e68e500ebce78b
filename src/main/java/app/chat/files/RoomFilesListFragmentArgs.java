/*
 * Carries the room id and club id passed to the room files list screen. fromBundle validates a
 * Bundle and copies both strings into the arguments map, and the getters read from that map.
 * equals, hashCode and toString are built on the getters, so two instances match when their map
 * entries match.
 */
package app.chat.files;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class RoomFilesListFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static RoomFilesListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RoomFilesListFragmentArgs __result = new RoomFilesListFragmentArgs();
    bundle.setClassLoader(RoomFilesListFragmentArgs.class.getClassLoader());
    // Both keys are required and neither may hold null; roomId is checked before clubId, so a
    // bundle lacking both reports roomId.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public String getClubId() {
    return (String) arguments.get("clubId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getRoomId() {
    return (String) arguments.get("roomId");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    RoomFilesListFragmentArgs that = (RoomFilesListFragmentArgs) object;
    // Key presence is compared before the values, so an instance whose map lacks an entry never
    // equals one that holds it.
    if (arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
      return false;
    }
    if (getRoomId() != null ? !getRoomId().equals(that.getRoomId()) : that.getRoomId() != null) {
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

  @SuppressWarnings("unchecked")
  @Override
  public int hashCode() {
    int result = 1;
    // Worked example: roomId "r" (hash 114) and clubId "c" (hash 99) give 31*1+114 = 145, then
    // 31*145+99 = 4594.
    result = 31 * result + (getRoomId() != null ? getRoomId().hashCode() : 0);
    result = 31 * result + (getClubId() != null ? getClubId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Reads through the getters, so a missing entry prints as null instead of throwing.
    return "RoomFilesListFragmentArgs{"
        + "roomId=" + getRoomId()
        + ", clubId=" + getClubId()
        + "}";
  }
}
