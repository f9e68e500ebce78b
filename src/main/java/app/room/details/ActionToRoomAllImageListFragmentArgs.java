package app.room.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

/**
 * Directional arguments for the action to navigate from the
 * RoomDetailsContainerFragment to RoomAllImageListFragment.
 */
public final class ActionToRoomAllImageListFragmentArgs implements NavDirections {
    public final HashMap arguments = new HashMap();
    /**
     * Constructor to create a new instance of ActionToRoomAllImageListFragmentArgs.
     *
     * @param roomId The ID of the room.
     * @param clubId The ID of the club.
     */
    public ActionToRoomAllImageListFragmentArgs(String roomId, String clubId) {
        // Only roomId is required. clubId is stored as given, including null.
        if (roomId == null) {
            throw new IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("roomId", roomId);
        // A null clubId is kept under its key, so containsKey stays true and the bundle gets the
        // key with a null value.
        this.arguments.put("clubId", clubId);
    }
    /**
     * Getter for the room ID.
     *
     * @return The room ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getRoomId() {
        return (String) this.arguments.get("roomId");
    }
    /**
     * Getter for the club ID.
     *
     * @return The club ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getClubId() {
        return (String) this.arguments.get("clubId");
    }
    /**
     * Getter for the action ID.
     *
     * @return The action ID.
     */
    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_roomAllImageListFragment;
    }
    /**
     * Getter for the arguments bundle.
     *
     * @return The bundle containing the arguments.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("roomId")) {
            String roomId = (String) this.arguments.get("roomId");
            __result.putString("roomId", roomId);
        }
        // putString accepts null, so a null clubId reaches the destination as a present key
        // holding null.
        if (this.arguments.containsKey("clubId")) {
            String clubId = (String) this.arguments.get("clubId");
            __result.putString("clubId", clubId);
        }
        return __result;
    }
    /**
     * Equality operator for comparing two instances of ActionToRoomAllImageListFragmentArgs.
     *
     * @param object The object to compare with.
     * @return True if the objects are equal, false otherwise.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        ActionToRoomAllImageListFragmentArgs that = (ActionToRoomAllImageListFragmentArgs) object;
        // Presence is checked first, then the values, in the same order as hashCode.
        if (this.arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
            return false;
        }
        if (this.getRoomId() != null ? !this.getRoomId().equals(that.getRoomId()) : that.getRoomId() != null) {
            return false;
        }
        if (this.arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
            return false;
        }
        if (this.getClubId() != null ? !this.getClubId().equals(that.getClubId()) : that.getClubId() != null) {
            return false;
        }
        return true;
    }
    /**
     * Returns the hash code for the object.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Worked form: ((31 + roomIdHash) * 31 + clubIdHash) * 31 + actionId. A null clubId
        // contributes 0.
        int result = 31 + (this.getRoomId() != null ? this.getRoomId().hashCode() : 0);
        result = 31 * result + (this.getClubId() != null ? this.getClubId().hashCode() : 0);
        result = 31 * result + this.getActionId();
        return result;
    }
    /**
     * Returns a string representation of the object.
     *
     * @return A string representation.
     */
    @Override
    public String toString() {
        return "ActionRoomDetailsContainerFragmentToRoomAllImageListFragment("
                + "actionId="
                + this.getActionId()
                + "){"
                + "roomId="
                + this.getRoomId()
                + ", clubId="
                + this.getClubId()
                + "}";
    }
}
