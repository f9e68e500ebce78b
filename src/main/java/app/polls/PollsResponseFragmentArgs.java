/*
 * Rebuilds the poll response screen's arguments, a poll id and an admin flag, from a navigation
 * Bundle. fromBundle reads the keys that
 * ActionRoomAllPollsFragmentToPollsResponseFragment.getArguments writes. fromBundle alone fills
 * the map, and the getters, canManagePolls, equals, hashCode and toString all read it.
 */
package app.polls;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class PollsResponseFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    @NonNull
    public final String getPollId() {
        return (String)this.arguments.get("pollId");
    }

    public final boolean isAdmin() {
        // Unboxes the stored Boolean, so the isAdmin entry must already be stored; fromBundle
        // stores it before returning.
        return (Boolean)this.arguments.get("isAdmin");
    }

    /** Only the room's admins (isAdmin) may end or delete the poll from its results screen. */
    public final boolean canManagePolls() {
        // Returns exactly the isAdmin value, with no further check.
        return this.isAdmin();
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        } else if (object != null && PollsResponseFragmentArgs.class == object.getClass()) {
            PollsResponseFragmentArgs that = (PollsResponseFragmentArgs)object;
            // Equal means the same keys are present and the values are equal; a null pollId equals
            // only another null.
            if (this.arguments.containsKey("pollId") != that.arguments.containsKey("pollId")) {
                return false;
            } else {
                if (this.getPollId() != null) {
                    if (!this.getPollId().equals(that.getPollId())) {
                        return false;
                    }
                } else if (that.getPollId() != null) {
                    return false;
                }

                if (this.arguments.containsKey("isAdmin") != that.arguments.containsKey("isAdmin")) {
                    return false;
                } else {
                    return this.isAdmin() == that.isAdmin();
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int pollIdHash;
        if (this.getPollId() != null) {
            pollIdHash = this.getPollId().hashCode();
        } else {
            pollIdHash = 0;
        }

        // For pollId "a" (97) with isAdmin true: 31 * (31 + 97) + 1 = 3969; with isAdmin false the
        // result is 3968.
        return (31 * (31 * 1 + pollIdHash) + (this.isAdmin() ? 1 : 0));
    }

    @Override
    public final String toString() {
        return "PollsResponseFragmentArgs{pollId=" + this.getPollId() + ", isAdmin=" + this.isAdmin() + "}";
    }

    @NonNull
    public static PollsResponseFragmentArgs fromBundle(@NonNull Bundle bundle) {
        PollsResponseFragmentArgs result = new PollsResponseFragmentArgs();
        bundle.setClassLoader(PollsResponseFragmentArgs.class.getClassLoader());
        // pollId is checked first, and a null value is rejected before isAdmin is examined.
        // isAdmin must be present, but its value comes from getBoolean, which yields false if the
        // entry is not a boolean.
        if (bundle.containsKey("pollId")) {
            String value = bundle.getString("pollId");
            if (value == null) {
                throw new IllegalArgumentException("Argument \"pollId\" is marked as non-null but was passed a null value.");
            } else {
                result.arguments.put("pollId", value);
                if (bundle.containsKey("isAdmin")) {
                    result.arguments.put("isAdmin", bundle.getBoolean("isAdmin"));
                    return result;
                } else {
                    throw new IllegalArgumentException("Required argument \"isAdmin\" is missing and does not have an android:defaultValue");
                }
            }
        } else {
            throw new IllegalArgumentException("Required argument \"pollId\" is missing and does not have an android:defaultValue");
        }
    }
}
