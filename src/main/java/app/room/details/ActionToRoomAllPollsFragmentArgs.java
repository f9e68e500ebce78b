package app.room.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

/**
 * Directional arguments for the action to navigate from RoomDetailsContainerFragment to
 * RoomAllPollsFragment.
 */
public final class ActionToRoomAllPollsFragmentArgs implements NavDirections {
    public final HashMap arguments = new HashMap();
    /**
     * Constructor for the directional arguments. Takes the clubId, roomId and isAdmin as parameters.
     * @param clubId the clubId to be passed to the RoomAllPollsFragment
     * @param roomId the roomId to be passed to the RoomAllPollsFragment
     * @param isAdmin a boolean flag indicating if the user is an admin of the room
     */
    public ActionToRoomAllPollsFragmentArgs(String clubId, String roomId, boolean isAdmin) {
        // clubId is stored without a check and may be null. Only roomId is required.
        this.arguments.put("clubId", clubId);
        // This check runs after clubId is stored. Throwing here still returns nothing, so the
        // partial map is never observed.
        if (roomId == null) {
            throw new IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("roomId", roomId);
        // Stored boxed and always present, so getIsAdmin can unbox safely on instances from this
        // constructor.
        this.arguments.put("isAdmin", isAdmin);
    }
    /**
     * Returns the clubId.
     * @return the clubId
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getClubId() {
        return (String) this.arguments.get("clubId");
    }
    /**
     * Returns the roomId.
     * @return the roomId
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getRoomId() {
        return (String) this.arguments.get("roomId");
    }
    /**
     * Returns the isAdmin flag.
     * @return the isAdmin flag
     */
    @SuppressWarnings("unchecked")
    public boolean getIsAdmin() {
        return (Boolean) this.arguments.get("isAdmin");
    }
    /**
     * Returns the actionId.
     * @return the actionId
     */
    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_roomAllPollsFragment;
    }
    /**
     * Returns a Bundle containing the directional arguments.
     * @return a Bundle containing the directional arguments
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // Always true after the constructor, even for a null clubId, so the bundle carries the key
        // with a null value in that case.
        if (this.arguments.containsKey("clubId")) {
            String clubId = (String) this.arguments.get("clubId");
            result.putString("clubId", clubId);
        }
        if (this.arguments.containsKey("roomId")) {
            String roomId = (String) this.arguments.get("roomId");
            result.putString("roomId", roomId);
        }
        if (this.arguments.containsKey("isAdmin")) {
            boolean isAdmin = (Boolean) this.arguments.get("isAdmin");
            result.putBoolean("isAdmin", isAdmin);
        }
        return result;
    }
    /**
     * Compares this ActionToRoomAllPollsFragmentArgs object with another object.
     * @param object the object to compare with
     * @return true if the objects are equal, false otherwise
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
        ActionToRoomAllPollsFragmentArgs that = (ActionToRoomAllPollsFragmentArgs) object;
        // Field order in equals is clubId, roomId, isAdmin, the same order hashCode folds them in.
        if (this.arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
            return false;
        }
        if (this.getClubId() != null ? !this.getClubId().equals(that.getClubId()) : that.getClubId() != null) {
            return false;
        }
        if (this.arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
            return false;
        }
        if (this.getRoomId() != null ? !this.getRoomId().equals(that.getRoomId()) : that.getRoomId() != null) {
            return false;
        }
        if (this.arguments.containsKey("isAdmin") != that.arguments.containsKey("isAdmin")) {
            return false;
        }
        // Unboxing is safe here because the presence of isAdmin was matched just above and the
        // constructor always stores it.
        if (this.getIsAdmin() != that.getIsAdmin()) {
            return false;
        }
        return true;
    }
    /**
     * Returns the hash code of this ActionToRoomAllPollsFragmentArgs object.
     * @return the hash code of this object
     */
    @Override
    public int hashCode() {
        // Worked form: (((31 + clubIdHash) * 31 + roomIdHash) * 31 + adminBit) * 31 + actionId.
        // Flipping isAdmin changes the result by exactly 31.
        int result = 31 + (this.getClubId() != null ? this.getClubId().hashCode() : 0);
        result = 31 * result + (this.getRoomId() != null ? this.getRoomId().hashCode() : 0);
        result = 31 * result + (this.getIsAdmin() ? 1 : 0);
        result = 31 * result + this.getActionId();
        return result;
    }
    /**
     * Returns a string representation of this ActionToRoomAllPollsFragmentArgs object.
     * @return a string representation of this object
     */
    @Override
    public String toString() {
        return "ActionRoomDetailsContainerFragmentToRoomAllPollsFragment("
                + "actionId="
                + this.getActionId()
                + "){"
                + "clubId="
                + this.getClubId()
                + ", roomId="
                + this.getRoomId()
                + ", isAdmin="
                + this.getIsAdmin()
                + "}";
    }
}
