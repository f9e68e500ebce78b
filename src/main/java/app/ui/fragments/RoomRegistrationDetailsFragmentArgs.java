/*
 * Typed navigation arguments holding one required roomId string. fromBundle reads roomId from a
 * Bundle into the arguments map, and getRoomId, equals, hashCode and toString all read that map
 * entry.
 */
package app.ui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class RoomRegistrationDetailsFragmentArgs implements androidx.navigation.NavArgs {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @NonNull
    public static RoomRegistrationDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RoomRegistrationDetailsFragmentArgs __result = new RoomRegistrationDetailsFragmentArgs();
        // The class loader is set before reading, so values of app classes stored in the bundle
        // can be unmarshalled.
        bundle.setClassLoader(RoomRegistrationDetailsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("roomId")) {
            String roomId;
            roomId = bundle.getString("roomId");
            // A present key whose value is null is rejected just like a missing key, so an
            // instance returned by fromBundle always holds a non-null roomId.
            if (roomId == null) {
                throw new IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("roomId", roomId);
        } else {
            throw new IllegalArgumentException("Required argument \"roomId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public String getRoomId() {
        return (String) arguments.get("roomId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        RoomRegistrationDetailsFragmentArgs that = (RoomRegistrationDetailsFragmentArgs) object;
        // Two instances differ if only one has roomId in the map; otherwise the roomIds are
        // compared with null-safe equals.
        if (arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
            return false;
        }
        if (getRoomId() != null ? !getRoomId().equals(that.getRoomId()) : that.getRoomId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Only roomId feeds the hash: for a null roomId the result is 31, which keeps equal
        // instances hashing alike.
        result = 31 * result + (getRoomId() != null ? getRoomId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoomRegistrationDetailsFragmentArgs{"
            + "roomId=" + getRoomId()
            + "}";
    }
}
