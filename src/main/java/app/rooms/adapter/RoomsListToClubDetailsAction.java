/*
 * Navigation directions from the rooms list to the club details screen, carrying a club id and two
 * optional referrer strings. The constructor stores clubId in the public arguments map.
 * getArguments copies that map into a Bundle for the navigation component, and the getters,
 * equals, hashCode and toString all read back from the same map. The class itself never puts the
 * referrer keys, so they are present only if other code writes them into the public map.
 */
package app.rooms.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class RoomsListToClubDetailsAction implements NavDirections {
  /**
   * A raw map keyed by argument name; because it is public and mutable, its contents decide what
   * getArguments, the getters, equals and hashCode return.
   */
  public final HashMap arguments = new HashMap();

  /**
   * No null check is made here, unlike the room action, so a null clubId is stored as is and
   * passed to the Bundle as null.
   */
  public RoomsListToClubDetailsAction(String clubId) {
    this.arguments.put("clubId", clubId);
  }

  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // This guard only skips the key if it has been removed from the public map, since the
    // constructor always puts clubId.
    if (arguments.containsKey("clubId")) {
      String clubId = (String) arguments.get("clubId");
      __result.putString("clubId", clubId);
    }
    if (arguments.containsKey("referrerPageType")) {
      String referrerPageType = (String) arguments.get("referrerPageType");
      __result.putString("referrerPageType", referrerPageType);
    }
    else {
      // An absent referrer becomes an empty string in the Bundle, so the destination always
      // receives both referrer keys even though the getters return null for them.
      __result.putString("referrerPageType", "");
    }
    if (arguments.containsKey("referrerZapId")) {
      String referrerZapId = (String) arguments.get("referrerZapId");
      __result.putString("referrerZapId", referrerZapId);
    }
    else {
      __result.putString("referrerZapId", "");
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_roomsListFragment_to_clubDetailsFragment;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getClubId() {
    return (String) arguments.get("clubId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getReferrerPageType() {
    // Returns null if the key is absent; the empty-string default exists only in getArguments().
    return (String) arguments.get("referrerPageType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getReferrerZapId() {
    return (String) arguments.get("referrerZapId");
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
    RoomsListToClubDetailsAction that = (RoomsListToClubDetailsAction) object;
    // Key presence is compared before values, so an absent key and a key mapped to null are
    // treated as different even though both getters return null.
    if (arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
      return false;
    }
    if (getClubId() != null ? !getClubId().equals(that.getClubId()) : that.getClubId() != null) {
      return false;
    }
    if (arguments.containsKey("referrerPageType") != that.arguments.containsKey("referrerPageType")) {
      return false;
    }
    if (getReferrerPageType() != null ? !getReferrerPageType().equals(that.getReferrerPageType()) : that.getReferrerPageType() != null) {
      return false;
    }
    if (arguments.containsKey("referrerZapId") != that.arguments.containsKey("referrerZapId")) {
      return false;
    }
    if (getReferrerZapId() != null ? !getReferrerZapId().equals(that.getReferrerZapId()) : that.getReferrerZapId() != null) {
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
    // The 31-multiplier hash runs over the same getters that equals uses, with null contributing
    // 0. Equal objects therefore always hash alike, while an absent key and a null-valued key
    // share a hash.
    result = 31 * result + (getClubId() != null ? getClubId().hashCode() : 0);
    result = 31 * result + (getReferrerPageType() != null ? getReferrerPageType().hashCode() : 0);
    result = 31 * result + (getReferrerZapId() != null ? getReferrerZapId().hashCode() : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionRoomsListFragmentToClubDetailsFragment(actionId=" + getActionId() + "){"
        + "clubId=" + getClubId()
        + ", referrerPageType=" + getReferrerPageType()
        + ", referrerZapId=" + getReferrerZapId()
        + "}";
  }
}
