package app.room.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

/**
 * Class responsible for performing the action of navigating from the
 * RoomDetailsContainerFragment to the ClubDetailsFragment.
 */
public final class ActionToClubDetailsFragmentArgs implements NavDirections {

    // HashMap to store arguments
    public final HashMap arguments = new HashMap();

    /**
     * Constructor to initialize the arguments for the action.
     *
     * @param clubId The ID of the club that the user wishes to navigate to.
     */
    public ActionToClubDetailsFragmentArgs(String clubId) {
        // Only clubId is set here. The referrer keys stay absent unless something else puts them
        // into the public map.
        this.arguments.put("clubId", clubId);
    }

    /**
     * Returns the club ID that was passed to the action.
     *
     * @return The club ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getClubId() {
        return (String) this.arguments.get("clubId");
    }

    /**
     * Returns the referrer page type that was used to navigate to the action.
     *
     * @return The referrer page type.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getReferrerPageType() {
        // Returns null while referrerPageType is absent from the map, even though getArguments
        // writes an empty string for it.
        return (String) this.arguments.get("referrerPageType");
    }

    /**
     * Returns the referrer zap ID that was used to navigate to the action.
     *
     * @return The referrer zap ID.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getReferrerZapId() {
        return (String) this.arguments.get("referrerZapId");
    }

    /**
     * Converts the arguments stored in the `HashMap` to a `Bundle` object.
     *
     * @return A `Bundle` object containing the arguments.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        if (this.arguments.containsKey("clubId")) {
            String clubId = (String) this.arguments.get("clubId");
            result.putString("clubId", clubId);
        }
        // Absent referrer values are written as empty strings, so the outgoing bundle always
        // contains both referrer keys.
        if (this.arguments.containsKey("referrerPageType")) {
            String referrerPageType = (String) this.arguments.get("referrerPageType");
            result.putString("referrerPageType", referrerPageType);
        } else {
            result.putString("referrerPageType", "");
        }
        // Same default as referrerPageType: an absent referrerZapId is sent as an empty string.
        if (this.arguments.containsKey("referrerZapId")) {
            String referrerZapId = (String) this.arguments.get("referrerZapId");
            result.putString("referrerZapId", referrerZapId);
        } else {
            result.putString("referrerZapId", "");
        }
        return result;
    }

    /**
     * Compares this object to the specified object. The result is true if the
     * objects are equal, false otherwise.
     *
     * @param object The object to compare to this object.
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
        ActionToClubDetailsFragmentArgs that = (ActionToClubDetailsFragmentArgs) object;
        if (this.arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
            return false;
        }
        if (this.getClubId() != null ? !this.getClubId().equals(that.getClubId()) : that.getClubId() != null) {
            return false;
        }
        // equals looks at the map, not the bundle. An absent referrer key and one set to an empty
        // string produce the same bundle but compare unequal.
        if (this.arguments.containsKey("referrerPageType") != that.arguments.containsKey("referrerPageType")) {
            return false;
        }
        if (this.getReferrerPageType() != null ? !this.getReferrerPageType().equals(that.getReferrerPageType()) : that.getReferrerPageType() != null) {
            return false;
        }
        if (this.arguments.containsKey("referrerZapId") != that.arguments.containsKey("referrerZapId")) {
            return false;
        }
        if (this.getReferrerZapId() != null ? !this.getReferrerZapId().equals(that.getReferrerZapId()) : that.getReferrerZapId() != null) {
            return false;
        }
        return true;
    }

    /**
     * Generates a hash code for this object.
     *
     * @return A hash code for this object.
     */
    @Override
    public int hashCode() {
        // Field order is clubId, referrerPageType, referrerZapId, then the action id. Absent
        // referrers contribute 0, the same as null.
        int result = 31 + (this.getClubId() != null ? this.getClubId().hashCode() : 0);
        result = 31 * result + (this.getReferrerPageType() != null ? this.getReferrerPageType().hashCode() : 0);
        result = 31 * result + (this.getReferrerZapId() != null ? this.getReferrerZapId().hashCode() : 0);
        result = 31 * result + this.getActionId();
        return result;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        return "ActionRoomDetailsContainerFragmentToClubDetailsFragment("
                + "actionId="
                + this.getActionId()
                + "){"
                + "clubId="
                + this.getClubId()
                + ", referrerPageType="
                + this.getReferrerPageType()
                + ", referrerZapId="
                + this.getReferrerZapId()
                + "}";
    }

    /**
     * Returns the action ID for this action.
     *
     * @return The action ID.
     */
    @Override
    public int getActionId() {
        return R.id.action_roomDetailsContainerFragment_to_clubDetailsFragment;
    }
}
