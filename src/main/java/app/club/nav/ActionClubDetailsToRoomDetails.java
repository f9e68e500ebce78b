/*
 * Packages six arguments for one navigation action into the action id and Bundle that the AndroidX
 * navigation library reads. The constructor checks the input and fills the public arguments map.
 * getArguments, the getters, equals, hashCode and toString all read back from that map, so any
 * edit to it changes every one of them. Four string arguments must be non-null, while clubId is
 * accepted as null.
 */
package app.club.nav;

import android.os.Bundle;

import androidx.annotation.NonNull;

import gg.veldafen.android.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class ActionClubDetailsToRoomDetails implements NavDirections {
    /**
     * Keyed by argument name. The values are Strings except isNewelyCreatedRoom, which is a
     * Boolean. The map is public and mutable.
     */
    public final HashMap arguments = new HashMap();

    public ActionClubDetailsToRoomDetails(String roomID, String channelName, String channelKey, String thumbnail, boolean isNewelyCreatedRoom, String clubId) {
        // The nested checks run in parameter order, so when several strings are null the exception
        // names the first one, roomID before thumbnail. A throw aborts construction, so a caller
        // never receives an instance that is missing a key.
        if (roomID != null) {
            this.arguments.put("roomID", roomID);
            if (channelName != null) {
                this.arguments.put("channelName", channelName);
                if (channelKey != null) {
                    this.arguments.put("channelKey", channelKey);
                    if (thumbnail != null) {
                        this.arguments.put("thumbnail", thumbnail);
                        // The flag is boxed to fit the raw map. clubId is stored without a null
                        // check, so its key exists even when its value is null.
                        this.arguments.put("isNewelyCreatedRoom", Boolean.valueOf(isNewelyCreatedRoom));
                        this.arguments.put("clubId", clubId);
                        return;
                    }
                    throw new IllegalArgumentException("Argument \"thumbnail\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Argument \"channelKey\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"channelName\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Argument \"roomID\" is marked as non-null but was passed a null value.");
    }

    @Override
    public final int getActionId() {
        // Resource id naming this action; hashCode passes the same id into its combine call.
        return R.id.action_clubDetailsFragment_to_roomDetailsContainerFragment;
    }

    @Override
    @NonNull
    public final Bundle getArguments() {
        // Copies each present entry into a new Bundle under the same key, so callers can change
        // the Bundle without touching the map. After the constructor all six keys are present, so
        // all six are copied, and a null clubId is written as a null string.
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("roomID")) {
            bundle.putString("roomID", (String) this.arguments.get("roomID"));
        }
        if (this.arguments.containsKey("channelName")) {
            bundle.putString("channelName", (String) this.arguments.get("channelName"));
        }
        if (this.arguments.containsKey("channelKey")) {
            bundle.putString("channelKey", (String) this.arguments.get("channelKey"));
        }
        if (this.arguments.containsKey("thumbnail")) {
            bundle.putString("thumbnail", (String) this.arguments.get("thumbnail"));
        }
        if (this.arguments.containsKey("isNewelyCreatedRoom")) {
            bundle.putBoolean("isNewelyCreatedRoom", ((Boolean) this.arguments.get("isNewelyCreatedRoom")).booleanValue());
        }
        if (this.arguments.containsKey("clubId")) {
            bundle.putString("clubId", (String) this.arguments.get("clubId"));
        }
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so null or an object of any other type is never equal.
        if (obj != null && ActionClubDetailsToRoomDetails.class == obj.getClass()) {
            ActionClubDetailsToRoomDetails actionClubDetailsToRoomDetails = (ActionClubDetailsToRoomDetails) obj;
            // Each argument is checked twice in turn. Both maps must agree on whether the key
            // exists, then the values must match, with two nulls counting as equal. The first
            // mismatch returns false.
            if (this.arguments.containsKey("roomID") != actionClubDetailsToRoomDetails.arguments.containsKey("roomID")) {
                return false;
            }
            if (getRoomID() == null ? actionClubDetailsToRoomDetails.getRoomID() != null : !getRoomID().equals(actionClubDetailsToRoomDetails.getRoomID())) {
                return false;
            }
            if (this.arguments.containsKey("channelName") != actionClubDetailsToRoomDetails.arguments.containsKey("channelName")) {
                return false;
            }
            if (getChannelName() == null ? actionClubDetailsToRoomDetails.getChannelName() != null : !getChannelName().equals(actionClubDetailsToRoomDetails.getChannelName())) {
                return false;
            }
            if (this.arguments.containsKey("channelKey") != actionClubDetailsToRoomDetails.arguments.containsKey("channelKey")) {
                return false;
            }
            if (getChannelKey() == null ? actionClubDetailsToRoomDetails.getChannelKey() != null : !getChannelKey().equals(actionClubDetailsToRoomDetails.getChannelKey())) {
                return false;
            }
            if (this.arguments.containsKey("thumbnail") != actionClubDetailsToRoomDetails.arguments.containsKey("thumbnail")) {
                return false;
            }
            if (getThumbnail() == null ? actionClubDetailsToRoomDetails.getThumbnail() != null : !getThumbnail().equals(actionClubDetailsToRoomDetails.getThumbnail())) {
                return false;
            }
            if (this.arguments.containsKey("isNewelyCreatedRoom") != actionClubDetailsToRoomDetails.arguments.containsKey("isNewelyCreatedRoom")) {
                return false;
            }
            if (isNewelyCreatedRoom() != actionClubDetailsToRoomDetails.isNewelyCreatedRoom()) {
                return false;
            }
            if (this.arguments.containsKey("clubId") != actionClubDetailsToRoomDetails.arguments.containsKey("clubId")) {
                return false;
            }
            // The last field decides the result directly: equal values or both null give true.
            if (getClubId() == null ? actionClubDetailsToRoomDetails.getClubId() == null : getClubId().equals(actionClubDetailsToRoomDetails.getClubId())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @NonNull
    public final String getChannelKey() {
        return (String) this.arguments.get("channelKey");
    }

    @NonNull
    public final String getChannelName() {
        return (String) this.arguments.get("channelName");
    }

    @NonNull
    public final String getClubId() {
        return (String) this.arguments.get("clubId");
    }

    public final boolean isNewelyCreatedRoom() {
        return ((Boolean) this.arguments.get("isNewelyCreatedRoom")).booleanValue();
    }

    @NonNull
    public final String getRoomID() {
        return (String) this.arguments.get("roomID");
    }

    @NonNull
    public final String getThumbnail() {
        return (String) this.arguments.get("thumbnail");
    }

    @Override
    public final int hashCode() {
        // The first five fields are folded with multiplier 31, starting from 31 plus roomID's hash
        // and adding 1 or 0 for the flag; null strings add 0. Example: if every hash were 0 and
        // the flag false, the folded value would be 31 to the sixth power, 887503681. That value,
        // clubId's hash, 31 and the action id are passed to NavActionHash.combine.
        return com.google.android.gms.common.internal.NavActionHash.combine(((((((getRoomID() != null ? getRoomID().hashCode() : 0) + 31) * 31 + (getChannelName() != null ? getChannelName().hashCode() : 0)) * 31 + (getChannelKey() != null ? getChannelKey().hashCode() : 0)) * 31 + (getThumbnail() != null ? getThumbnail().hashCode() : 0)) * 31 + (isNewelyCreatedRoom() ? 1 : 0)) * 31, getClubId() != null ? getClubId().hashCode() : 0, 31, R.id.action_clubDetailsFragment_to_roomDetailsContainerFragment);
    }

    @Override
    public final String toString() {
        // Lists the six values in constructor order after a fixed action label.
        return "ActionClubDetailsFragmentToRoomDetailsContainerFragment(actionId=2131361919){roomID=" + getRoomID() + ", channelName=" + getChannelName() + ", channelKey=" + getChannelKey() + ", thumbnail=" + getThumbnail() + ", isNewelyCreatedRoom=" + isNewelyCreatedRoom() + ", clubId=" + getClubId() + "}";
    }
}
