/*
 * Describes one navigation action from the room polls list to the poll response screen, carrying a
 * poll id and an admin flag. The constructor fills the arguments map, the getters read it back,
 * and getArguments copies it into a Bundle under the keys pollId and isAdmin.
 * PollsResponseFragmentArgs.fromBundle requires those same keys, so the receiving screen can
 * rebuild the values.
 */
package app.polls;

import android.os.Bundle;

import androidx.annotation.NonNull;

import androidx.navigation.NavDirections;

import gg.veldafen.android.R;

import java.util.HashMap;

public final class ActionRoomAllPollsFragmentToPollsResponseFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionRoomAllPollsFragmentToPollsResponseFragment(String pollId, boolean isAdmin) {
        // A null id fails here, at construction, instead of when the receiving screen reads the
        // Bundle.
        if (pollId == null) {
            throw new IllegalArgumentException("Argument \"pollId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("pollId", pollId);
        this.arguments.put("isAdmin", isAdmin);
    }

    @NonNull
    public final String getPollId() {
        return (String)this.arguments.get("pollId");
    }

    public final boolean isAdmin() {
        return (Boolean)this.arguments.get("isAdmin");
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && ActionRoomAllPollsFragmentToPollsResponseFragment.class == object.getClass()) {
            ActionRoomAllPollsFragmentToPollsResponseFragment that = (ActionRoomAllPollsFragmentToPollsResponseFragment)object;
            // Two directions are equal only when both hold the same keys and equal values; two
            // absent ids compare equal.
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
        int adminHash = 0;
        int pollIdHash;
        if (this.getPollId() != null) {
            pollIdHash = this.getPollId().hashCode();
        } else {
            pollIdHash = 0;
        }

        if (this.isAdmin()) {
            adminHash = 1;
        }

        // The constant is added last, so it shifts every hash by the same amount. For pollId "a"
        // (hash 97) with isAdmin true: (97 + 31) * 31 + 1 = 3969, then 3969 * 31 = 123039, plus
        // the constant. Larger string hashes wrap around in int arithmetic.
        return ((pollIdHash + 31) * 31 + adminHash) * 31 + 2131361949;
    }

    @Override
    public final String toString() {
        return "ActionRoomAllPollsFragmentToPollsResponseFragment(actionId=2131361949){pollId=" + this.getPollId() + ", isAdmin=" + this.isAdmin() + "}";
    }

    @Override
    @NonNull
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Only entries present in the map go into the Bundle; after the constructor both keys are
        // present, so both are copied.
        if (this.arguments.containsKey("pollId")) {
            bundle.putString("pollId", (String)this.arguments.get("pollId"));
        }

        if (this.arguments.containsKey("isAdmin")) {
            bundle.putBoolean("isAdmin", (Boolean)this.arguments.get("isAdmin"));
        }

        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.action_roomAllPollsFragment_to_pollsResponseFragment;
    }
}
