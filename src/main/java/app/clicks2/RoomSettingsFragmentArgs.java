/*
 * Reads eight required arguments from a Bundle into a string-keyed map that typed getters read:
 * roomId, roomName, thumbnail, inviteLink, permissionList, isOwner, privilegedMode and roomInfo.
 * fromBundle requires every key to be present but rejects null only for roomId, roomName and
 * roomInfo, so thumbnail, inviteLink and permissionList may be stored as null. equals and hashCode
 * compare the string array by content through Arrays. toString prints it by plain concatenation.
 */
package app.clicks2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dravaro.network.data.roomdetails.RoomInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class RoomSettingsFragmentArgs implements NavArgs {
  /**
   * getPermissionList returns the array object held here, so a caller that writes into it changes
   * what equals and hashCode see afterwards.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  @NonNull
  public static RoomSettingsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RoomSettingsFragmentArgs __result = new RoomSettingsFragmentArgs();
    // Must come before bundle.get("roomInfo") so that a parcelled RoomInfo can be rebuilt with
    // this class's loader.
    bundle.setClassLoader(RoomSettingsFragmentArgs.class.getClassLoader());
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
    if (bundle.containsKey("roomName")) {
      String roomName;
      roomName = bundle.getString("roomName");
      if (roomName == null) {
        throw new IllegalArgumentException("Argument \"roomName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("roomName", roomName);
    } else {
      throw new IllegalArgumentException("Required argument \"roomName\" is missing and does not have an android:defaultValue");
    }
    // The key is required but its value may be null: a bundle mapping thumbnail to null passes,
    // while one without the key throws.
    if (bundle.containsKey("thumbnail")) {
      String thumbnail;
      thumbnail = bundle.getString("thumbnail");
      __result.arguments.put("thumbnail", thumbnail);
    } else {
      throw new IllegalArgumentException("Required argument \"thumbnail\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("inviteLink")) {
      String inviteLink;
      inviteLink = bundle.getString("inviteLink");
      __result.arguments.put("inviteLink", inviteLink);
    } else {
      throw new IllegalArgumentException("Required argument \"inviteLink\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("permissionList")) {
      String[] permissionList;
      // Stores null both for an explicit null and for a value that is not a String[], since
      // getStringArray returns null in either case.
      permissionList = bundle.getStringArray("permissionList");
      __result.arguments.put("permissionList", permissionList);
    } else {
      throw new IllegalArgumentException("Required argument \"permissionList\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isOwner")) {
      boolean isOwner;
      isOwner = bundle.getBoolean("isOwner");
      __result.arguments.put("isOwner", isOwner);
    } else {
      throw new IllegalArgumentException("Required argument \"isOwner\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("privilegedMode")) {
      boolean privilegedMode;
      // As with isOwner, a value of another type under this key reads as false instead of
      // throwing.
      privilegedMode = bundle.getBoolean("privilegedMode");
      __result.arguments.put("privilegedMode", privilegedMode);
    } else {
      throw new IllegalArgumentException("Required argument \"privilegedMode\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("roomInfo")) {
      RoomInfo roomInfo;
      // The test is on the class, not the stored value, so it gives the same result on every call.
      // If RoomInfo implemented neither interface, every bundle containing roomInfo would fail
      // with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(RoomInfo.class) || Serializable.class.isAssignableFrom(RoomInfo.class)) {
        // The cast throws ClassCastException if the stored object is some other type. The null
        // check below then rejects an explicit null.
        roomInfo = (RoomInfo) bundle.get("roomInfo");
      } else {
        throw new UnsupportedOperationException(RoomInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (roomInfo == null) {
        throw new IllegalArgumentException("Argument \"roomInfo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("roomInfo", roomInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"roomInfo\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getRoomId() {
    return (String) arguments.get("roomId");
  }

  @NonNull
  public String getRoomName() {
    return (String) arguments.get("roomName");
  }

  /**
   * Not marked non-null because fromBundle accepts a null thumbnail; the same holds for inviteLink
   * and permissionList.
   */
  public String getThumbnail() {
    return (String) arguments.get("thumbnail");
  }

  public String getInviteLink() {
    return (String) arguments.get("inviteLink");
  }

  public String[] getPermissionList() {
    return (String[]) arguments.get("permissionList");
  }

  public boolean isOwner() {
    return (Boolean) arguments.get("isOwner");
  }

  public boolean isPrivilegedMode() {
    // Unboxes the stored Boolean, which throws NullPointerException if the key was never put into
    // the map.
    return (Boolean) arguments.get("privilegedMode");
  }

  @NonNull
  public RoomInfo getRoomInfo() {
    return (RoomInfo) arguments.get("roomInfo");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object != null && getClass() == object.getClass()) {
      RoomSettingsFragmentArgs that = (RoomSettingsFragmentArgs) object;
      if (arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
        return false;
      }
      if (getRoomId() != null ? !getRoomId().equals(that.getRoomId()) : that.getRoomId() != null) {
        return false;
      }
      if (arguments.containsKey("roomName") != that.arguments.containsKey("roomName")) {
        return false;
      }
      if (getRoomName() != null ? !getRoomName().equals(that.getRoomName()) : that.getRoomName() != null) {
        return false;
      }
      if (arguments.containsKey("thumbnail") != that.arguments.containsKey("thumbnail")) {
        return false;
      }
      if (getThumbnail() != null ? !getThumbnail().equals(that.getThumbnail()) : that.getThumbnail() != null) {
        return false;
      }
      if (arguments.containsKey("inviteLink") != that.arguments.containsKey("inviteLink")) {
        return false;
      }
      if (getInviteLink() != null ? !getInviteLink().equals(that.getInviteLink()) : that.getInviteLink() != null) {
        return false;
      }
      if (arguments.containsKey("permissionList") != that.arguments.containsKey("permissionList")) {
        return false;
      }
      // Compares element by element, so instances built from distinct arrays {"a","b"} and
      // {"a","b"} are equal, and two null arrays are equal too.
      if (!Arrays.equals(getPermissionList(), that.getPermissionList())) {
        return false;
      }
      if (arguments.containsKey("isOwner") != that.arguments.containsKey("isOwner")) {
        return false;
      }
      if (isOwner() != that.isOwner()) {
        return false;
      }
      if (arguments.containsKey("privilegedMode") != that.arguments.containsKey("privilegedMode")) {
        return false;
      }
      if (isPrivilegedMode() != that.isPrivilegedMode()) {
        return false;
      }
      if (arguments.containsKey("roomInfo") != that.arguments.containsKey("roomInfo")) {
        return false;
      }
      // Delegates to RoomInfo.equals, so without an override there only the same RoomInfo instance
      // matches.
      if (getRoomInfo() != null ? !getRoomInfo().equals(that.getRoomInfo()) : that.getRoomInfo() != null) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getRoomId() != null ? getRoomId().hashCode() : 0);
    result = 31 * result + (getRoomName() != null ? getRoomName().hashCode() : 0);
    result = 31 * result + (getThumbnail() != null ? getThumbnail().hashCode() : 0);
    result = 31 * result + (getInviteLink() != null ? getInviteLink().hashCode() : 0);
    // Arrays.hashCode gives 0 for null and a content-based value otherwise, which keeps it
    // consistent with the Arrays.equals check.
    result = 31 * result + Arrays.hashCode(getPermissionList());
    result = 31 * result + (isOwner() ? 1 : 0);
    result = 31 * result + (isPrivilegedMode() ? 1 : 0);
    result = 31 * result + (getRoomInfo() != null ? getRoomInfo().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // permissionList is concatenated directly, so it prints as the array's type-and-identity text,
    // not its elements.
    return "RoomSettingsFragmentArgs{"
        + "roomId=" + getRoomId()
        + ", roomName=" + getRoomName()
        + ", thumbnail=" + getThumbnail()
        + ", inviteLink=" + getInviteLink()
        + ", permissionList=" + getPermissionList()
        + ", isOwner=" + isOwner()
        + ", privilegedMode=" + isPrivilegedMode()
        + ", roomInfo=" + getRoomInfo()
        + "}";
  }
}
