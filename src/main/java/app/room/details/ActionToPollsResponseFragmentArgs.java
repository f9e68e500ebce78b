package app.room.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

/**
 * Directional arguments for navigating from {@link RoomDetailsContainerFragment}
 * to {@link PollsResponseFragment}.
 *
 * This class contains the arguments required to navigate to the Polls ResponseFragment.
 */
public final class ActionToPollsResponseFragmentArgs implements NavDirections {
    // Map to store arguments
    public final HashMap arguments = new HashMap();

    /**
     * Constructor to initialize the arguments.
     *
     * @param pollId The ID of the poll.
     * @param isAdmin Whether the user is an admin.
     */
    public ActionToPollsResponseFragmentArgs(String pollId, boolean isAdmin) {
        // pollId is required. A null value throws before anything is stored.
        if (pollId == null) {
            throw new IllegalArgumentException("Argument \"pollId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("pollId", pollId);
        // Stored boxed. The constructor always sets it, so getIsAdmin can unbox without a null
        // check.
        this.arguments.put("isAdmin", isAdmin);
    }

    /**
     * Get the ID of the poll.
     *
     * @return The poll ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getPollId() {
        return (String) this.arguments.get("pollId");
    }

    /**
     * Get whether the user is an admin.
     *
     * @return True if the user is an admin, false otherwise.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsAdmin() {
        return (Boolean) this.arguments.get("isAdmin");
    }

    /**
     * Get the action ID for navigation.
     *
     * @return The action ID.
     */
    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_pollsResponseFragment;
    }

    /**
     * Convert arguments to a Bundle.
     *
     * @return A Bundle containing the arguments.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        if (this.arguments.containsKey("pollId")) {
            String pollId = (String) this.arguments.get("pollId");
            result.putString("pollId", pollId);
        }
        // Always present after the constructor, so the bundle always carries isAdmin.
        if (this.arguments.containsKey("isAdmin")) {
            boolean isAdmin = (Boolean) this.arguments.get("isAdmin");
            result.putBoolean("isAdmin", isAdmin);
        }
        return result;
    }

    /**
     * Compare two ActionToPollsResponseFragmentArgs objects.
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
        ActionToPollsResponseFragmentArgs that = (ActionToPollsResponseFragmentArgs) object;
        if (this.arguments.containsKey("pollId") != that.arguments.containsKey("pollId")) {
            return false;
        }
        if (this.getPollId() != null ? !this.getPollId().equals(that.getPollId()) : that.getPollId() != null) {
            return false;
        }
        if (this.arguments.containsKey("isAdmin") != that.arguments.containsKey("isAdmin")) {
            return false;
        }
        // Compares unboxed values. Both sides have the key, because presence was checked just
        // above.
        if (this.getIsAdmin() != that.getIsAdmin()) {
            return false;
        }
        return true;
    }

    /**
     * Get the hash code for this object.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // isAdmin adds 1 or 0 before the final multiply by 31. For the same pollId, the two hashes
        // therefore differ by exactly 31.
        int result = 31 + (this.getPollId() != null ? this.getPollId().hashCode() : 0);
        result = 31 * result + (this.getIsAdmin() ? 1 : 0);
        result = 31 * result + this.getActionId();
        return result;
    }

    /**
     * Get a string representation of this object.
     *
     * @return The string representation.
     */
    @Override
    public String toString() {
        return "ActionRoomDetailsContainerFragmentToPollsResponseFragment("
                + "actionId="
                + this.getActionId()
                + "){"
                + "pollId="
                + this.getPollId()
                + ", isAdmin="
                + this.getIsAdmin()
                + "}";
    }
}
