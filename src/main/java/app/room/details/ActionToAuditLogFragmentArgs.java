package app.room.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

/**
 * Directional action for navigating from {@link RoomDetailsContainerFragment}
 * to the audit log screen. Contains an ID and a flag indicating whether it
 * belongs to a club.
 */
public final class ActionToAuditLogFragmentArgs implements NavDirections {

    /**
     * Map that stores key-value pairs of the arguments to be passed to the
     * destination fragment.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Constructor for creating the action object.
     *
     * @param id     The ID passed to the audit log screen.
     */
    public ActionToAuditLogFragmentArgs(String id) {
        // id is required. A null value throws before anything is stored.
        if (id == null) {
            throw new IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("id", id);
        // This constructor always stores false, so getIsClub and the bundle carry isClub=false for
        // every instance built here.
        this.arguments.put("isClub", false);
    }

    /**
     * Retrieves the ID from the arguments.
     *
     * @return The ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getId() {
        return (String) this.arguments.get("id");
    }

    /**
     * Retrieves the flag indicating whether it is a club from the arguments.
     *
     * @return True if it is a club, false otherwise.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsClub() {
        // Unboxing is safe on instances built by the constructor, because it always stores isClub.
        return (Boolean) this.arguments.get("isClub");
    }

    /**
     * Returns the ID of the navigation action.
     *
     * @return The action ID.
     */
    @Override
    public int getActionId() {
        // Fixed per class. It is also mixed into hashCode.
        return R.id.action_roomDetailsContainerFragment_to_auditLogFragment;
    }

    /**
     * Converts the arguments stored in the `arguments` map to a Bundle instance.
     *
     * @return A Bundle instance containing the arguments.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // Always true after the constructor. The check only matters if entries are removed from
        // the public map.
        if (this.arguments.containsKey("id")) {
            String id = (String) this.arguments.get("id");
            result.putString("id", id);
        }
        if (this.arguments.containsKey("isClub")) {
            boolean isClub = (Boolean) this.arguments.get("isClub");
            result.putBoolean("isClub", isClub);
        }
        return result;
    }

    /**
     * Checks for equality with another object.
     *
     * @param obj The object to compare with.
     * @return True if the objects are equal, false otherwise.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        ActionToAuditLogFragmentArgs other = (ActionToAuditLogFragmentArgs) obj;
        // getActionId is not compared because both objects are the same class and so return the
        // same id.
        if (this.arguments.containsKey("id") != other.arguments.containsKey("id")) {
            return false;
        }
        if (this.getId() != null ? !this.getId().equals(other.getId()) : other.getId() != null) {
            return false;
        }
        if (this.arguments.containsKey("isClub") != other.arguments.containsKey("isClub")) {
            return false;
        }
        if (this.getIsClub() != other.getIsClub()) {
            return false;
        }
        return true;
    }

    /**
     * Generates a hash code for the object.
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        // Worked form: ((31 + idHash) * 31 + isClubBit) * 31 + actionId, with isClubBit always 0
        // for instances from the constructor.
        int result = 31 + (this.getId() != null ? this.getId().hashCode() : 0);
        result = 31 * result + (this.getIsClub() ? 1 : 0);
        result = 31 * result + this.getActionId();
        return result;
    }

    /**
     * Converts the object to a string representation.
     *
     * @return A string representation of the object.
     */
    @Override
    public String toString() {
        return "ActionRoomDetailsContainerFragmentToAuditLogFragment("
                + "actionId="
                + this.getActionId()
                + "){"
                + "id="
                + this.getId()
                + ", isClub="
                + this.getIsClub()
                + "}";
    }
}
