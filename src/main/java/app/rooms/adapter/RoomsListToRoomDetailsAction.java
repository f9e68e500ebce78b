/*
 * Navigation directions from the rooms list to the room details container, carrying a room id,
 * channel name and key, thumbnail, a new-room flag and a club id. The constructor validates the
 * arguments and stores all six in the public arguments map. getArguments turns them into a Bundle
 * for the navigation component. The getters, equals, hashCode and toString read back from the same
 * map, so edits to the map after construction change every one of their results.
 */
package app.rooms.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class RoomsListToRoomDetailsAction implements NavDirections {
  public final HashMap arguments = new HashMap();

  /**
   * The four String arguments before the boolean are rejected with IllegalArgumentException when
   * null. The boolean cannot be null, and clubId is accepted as is.
   */
  public RoomsListToRoomDetailsAction(String roomID, String channelName,
      String channelKey, String thumbnail, boolean isNewelyCreatedRoom,
      String clubId) {
    if (roomID == null) {
      throw new IllegalArgumentException("Argument \"roomID\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("roomID", roomID);
    if (channelName == null) {
      throw new IllegalArgumentException("Argument \"channelName\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("channelName", channelName);
    if (channelKey == null) {
      throw new IllegalArgumentException("Argument \"channelKey\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("channelKey", channelKey);
    if (thumbnail == null) {
      throw new IllegalArgumentException("Argument \"thumbnail\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("thumbnail", thumbnail);
    // The boolean is autoboxed to a Boolean in the raw map, and isNewelyCreatedRoom unboxes it
    // again.
    this.arguments.put("isNewelyCreatedRoom", isNewelyCreatedRoom);
    // Stored without a null check, so a null clubId reaches the Bundle as a null string.
    this.arguments.put("clubId", clubId);
  }

  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // The constructor puts every key, so each containsKey guard here passes unless the public map
    // has had entries removed.
    if (arguments.containsKey("roomID")) {
      String roomID = (String) arguments.get("roomID");
      __result.putString("roomID", roomID);
    }
    if (arguments.containsKey("channelName")) {
      String channelName = (String) arguments.get("channelName");
      __result.putString("channelName", channelName);
    }
    if (arguments.containsKey("channelKey")) {
      String channelKey = (String) arguments.get("channelKey");
      __result.putString("channelKey", channelKey);
    }
    if (arguments.containsKey("thumbnail")) {
      String thumbnail = (String) arguments.get("thumbnail");
      __result.putString("thumbnail", thumbnail);
    }
    if (arguments.containsKey("isNewelyCreatedRoom")) {
      // The cast unboxes the stored value; a null or non-Boolean value placed in the public map
      // would throw here instead of being skipped.
      boolean isNewelyCreatedRoom = (boolean) arguments.get("isNewelyCreatedRoom");
      __result.putBoolean("isNewelyCreatedRoom", isNewelyCreatedRoom);
    }
    if (arguments.containsKey("clubId")) {
      String clubId = (String) arguments.get("clubId");
      __result.putString("clubId", clubId);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_roomsListFragment_to_roomDetailsContainerFragment;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getRoomId() {
    return (String) arguments.get("roomID");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getChannelName() {
    return (String) arguments.get("channelName");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getChannelKey() {
    return (String) arguments.get("channelKey");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getThumbnail() {
    return (String) arguments.get("thumbnail");
  }

  @SuppressWarnings("unchecked")
  public boolean isNewelyCreatedRoom() {
    // Throws NullPointerException if the key is missing or null, and equals, hashCode and toString
    // all call this method.
    return (boolean) arguments.get("isNewelyCreatedRoom");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getClubId() {
    // Returns whatever the constructor stored, which can be null because clubId is not checked.
    return (String) arguments.get("clubId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null) {
        return false;
    }
    if (getClass() != object.getClass()) {
        return false;
    }
    RoomsListToRoomDetailsAction that = (RoomsListToRoomDetailsAction) object;
    // Key presence is checked before each value, so a missing key and a null-valued key are never
    // treated as equal.
    if (arguments.containsKey("roomID") != that.arguments.containsKey("roomID")) {
      return false;
    }
    if (getRoomId() != null ? !getRoomId().equals(that.getRoomId()) : that.getRoomId() != null) {
      return false;
    }
    if (arguments.containsKey("channelName") != that.arguments.containsKey("channelName")) {
      return false;
    }
    if (getChannelName() != null ? !getChannelName().equals(that.getChannelName()) : that.getChannelName() != null) {
      return false;
    }
    if (arguments.containsKey("channelKey") != that.arguments.containsKey("channelKey")) {
      return false;
    }
    if (getChannelKey() != null ? !getChannelKey().equals(that.getChannelKey()) : that.getChannelKey() != null) {
      return false;
    }
    if (arguments.containsKey("thumbnail") != that.arguments.containsKey("thumbnail")) {
      return false;
    }
    if (getThumbnail() != null ? !getThumbnail().equals(that.getThumbnail()) : that.getThumbnail() != null) {
      return false;
    }
    if (arguments.containsKey("isNewelyCreatedRoom") != that.arguments.containsKey("isNewelyCreatedRoom")) {
      return false;
    }
    // Both sides are compared after unboxing, so this throws if either map has lost its flag.
    if (isNewelyCreatedRoom() != that.isNewelyCreatedRoom()) {
      return false;
    }
    if (arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
      return false;
    }
    if (getClubId() != null ? !getClubId().equals(that.getClubId()) : that.getClubId() != null) {
      return false;
    }
    if (getActionId() != that.getActionId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getRoomId() != null ? getRoomId().hashCode() : 0);
    result = 31 * result + (getChannelName() != null ? getChannelName().hashCode() : 0);
    result = 31 * result + (getChannelKey() != null ? getChannelKey().hashCode() : 0);
    result = 31 * result + (getThumbnail() != null ? getThumbnail().hashCode() : 0);
    // The flag contributes 1 or 0: with true, the running total becomes 31 times itself plus 1.
    result = 31 * result + (isNewelyCreatedRoom() ? 1 : 0);
    result = 31 * result + (getClubId() != null ? getClubId().hashCode() : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    // The label and field order match those of the club action's toString, differing only in the
    // destination and argument names.
    return "ActionRoomsListFragmentToRoomDetailsContainerFragment(actionId=" + getActionId() + "){"
        + "roomID=" + getRoomId()
        + ", channelName=" + getChannelName()
        + ", channelKey=" + getChannelKey()
        + ", thumbnail=" + getThumbnail()
        + ", isNewelyCreatedRoom=" + isNewelyCreatedRoom()
        + ", clubId=" + getClubId()
        + "}";
  }
}
