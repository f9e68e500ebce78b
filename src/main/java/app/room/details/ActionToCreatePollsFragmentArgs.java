package app.room.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

/**
 * Arguments for the action to navigate from the RoomDetailsContainerFragment
 * to the CreatePollsFragment.
 */
public final class ActionToCreatePollsFragmentArgs implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Constructor for the arguments.
     *
     * @param roomId  the room ID.
     * @param clubId  the club ID.
     */
    public ActionToCreatePollsFragmentArgs(String roomId, String clubId) {
        // roomId is checked first, so a call with both values null reports roomId.
        if (roomId == null) {
            throw new IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.");
        }
        // roomId is stored before clubId is checked. A failed clubId check throws, and the partly
        // filled object is never returned.
        this.arguments.put("roomId", roomId);
        if (clubId == null) {
            throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("clubId", clubId);
    }

    /**
     * Gets the room ID.
     *
     * @return the room ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getRoomId() {
        return (String) this.arguments.get("roomId");
    }

    /**
     * Gets the club ID.
     *
     * @return the club ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getClubId() {
        return (String) this.arguments.get("clubId");
    }

    /**
     * Returns the ID of the action to navigate to.
     *
     * @return the action ID.
     */
    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_createPollsFragment;
    }

    /**
     * Returns the arguments as a bundle.
     *
     * @return the arguments as a bundle.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // Both keys are always present after the constructor, so the bundle always carries roomId
        // and clubId.
        if (this.arguments.containsKey("roomId")) {
            String roomId = (String) this.arguments.get("roomId");
            __result.putString("roomId", roomId);
        }
        if (this.arguments.containsKey("clubId")) {
            String clubId = (String) this.arguments.get("clubId");
            __result.putString("clubId", clubId);
        }
        return __result;
    }

    /**
     * Compares the arguments with another object.
     *
     * @param object the object to compare with.
     * @return true if the arguments are equal, false otherwise.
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
        ActionToCreatePollsFragmentArgs that = (ActionToCreatePollsFragmentArgs) object;
        // Presence is compared before values, matching the other argument classes.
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
     * Worked form: ((31 + roomIdHash) * 31 + clubIdHash) * 31 + actionId, wrapping on int
     * overflow.
     */
    @Override
    public int hashCode() {
        int result = 31 + (this.getRoomId() != null ? this.getRoomId().hashCode() : 0);
        result = 31 * result + (this.getClubId() != null ? this.getClubId().hashCode() : 0);
        result = 31 * result + this.getActionId();
        return result;
    }

    /**
     * Prints both ids after the action id.
     */
    @Override
    public String toString() {
        return "ActionRoomDetailsContainerFragmentToCreatePollsFragment("
                + "actionId=" + this.getActionId() + "){"
                + "roomId=" + this.getRoomId() + ", clubId=" + this.getClubId() + "}";
    }
}
