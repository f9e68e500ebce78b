/*
 * Holds the room id and club id that a poll creation screen receives. fromBundle is the only code
 * here that fills the arguments map. It checks both keys and rejects nulls, so the getters on its
 * result return non-null strings. equals, hashCode and toString then read the same map through
 * those getters.
 */
package app.polls;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class CreatePollsFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    /**
     * Reads the map without any check; on an instance not made by fromBundle it returns null
     * despite the annotation.
     */
    @NonNull
    public final String getClubId() {
        return (String)this.arguments.get("clubId");
    }

    @NonNull
    public final String getRoomId() {
        return (String)this.arguments.get("roomId");
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        } else if (object != null && CreatePollsFragmentArgs.class == object.getClass()) {
            CreatePollsFragmentArgs that = (CreatePollsFragmentArgs)object;
            // Equality needs the same keys present on both sides and equal values for both ids; a
            // missing key and a null value both read as null.
            if (this.arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
                return false;
            } else {
                if (this.getRoomId() != null) {
                    if (!this.getRoomId().equals(that.getRoomId())) {
                        return false;
                    }
                } else if (that.getRoomId() != null) {
                    return false;
                }

                if (this.arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
                    return false;
                } else {
                    if (this.getClubId() != null) {
                        if (!this.getClubId().equals(that.getClubId())) {
                            return false;
                        }
                    } else if (that.getClubId()!= null) {
                        return false;
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int clubIdHash = 0;
        int roomIdHash;
        if (this.getRoomId() != null) {
            roomIdHash = this.getRoomId().hashCode();
        } else {
            roomIdHash = 0;
        }

        if (this.getClubId() != null) {
            clubIdHash = this.getClubId().hashCode();
        }

        // Uses a 31-multiplier hash over roomId, then clubId, with 0 for null. For roomId "a" (97)
        // and clubId "b" (98): 31 * (31 + 97) + 98 = 4066.
        return (31 * (31 * 1 + roomIdHash) + clubIdHash);
    }

    @Override
    public final String toString() {
        return "CreatePollsFragmentArgs{roomId=" + this.getRoomId() + ", clubId=" + this.getClubId() + "}";
    }

    @NonNull
    public static CreatePollsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        CreatePollsFragmentArgs result = new CreatePollsFragmentArgs();
        // The class loader is set before any read, so any unparcelling of the Bundle's contents
        // uses this class's loader.
        bundle.setClassLoader(CreatePollsFragmentArgs.class.getClassLoader());
        String value;
        // Keys are checked in the order roomId, then clubId, so when both are missing the
        // exception names roomId. A key that is present but holds null fails with a different
        // message than an absent key.
        if (bundle.containsKey("roomId")) {
            value = bundle.getString("roomId");
            if (value == null) {
                throw new IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.");
            }

            result.arguments.put("roomId", value);
        } else {
            throw new IllegalArgumentException("Required argument \"roomId\" is missing and does not have an android:defaultValue");
        }

        if (bundle.containsKey("clubId")) {
            value = bundle.getString("clubId");
            if (value == null) {
                throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
            }

            result.arguments.put("clubId", value);
            // Returns only after both values are stored; any failure throws
            // IllegalArgumentException and no partial instance is returned.
            return result;
        } else {
            throw new IllegalArgumentException("Required argument \"clubId\" is missing and does not have an android:defaultValue");
        }
    }
}
